package com.alnerex.plat.wf;

/**
 * Stops a workflow step with a message for the user.
 */
public class WorkFlowException extends Exception {
    /**
     * The message reaches the user as given, so keep it readable.
     */
    public WorkFlowException(String message) {
        super(message);
    }
}
