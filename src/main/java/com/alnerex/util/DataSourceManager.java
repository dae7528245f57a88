package com.alnerex.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataSourceManager {
    private final static Log log = LogFactory.getLog(DataSourceManager.class);

    /**
     * Closes a statement, result set or connection; null is skipped, a failure is logged.
     */
    public static void attemptClose(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Catches runtime exceptions too, so a finally block that closes several resources
            // still reaches each one.
            closeable.close();
        } catch (Exception e) {
            log.warn("close failed", e);
        }
    }
}
