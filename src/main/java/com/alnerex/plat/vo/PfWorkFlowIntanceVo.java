/*
 * Holder for a running workflow instance: its id, its name and a separate process id, all strings
 * that stay null until set. FormSqlProcessor replaces each ${proId} in definition SQL with a
 * process id string it is handed.
 */
package com.alnerex.plat.vo;

/**
 * A running workflow instance.
 */
public class PfWorkFlowIntanceVo {
    private String workflowIntanceId;
    private String workflowIntanceName;
    private String proId;

    public String getWorkflowIntanceId() {
        return workflowIntanceId;
    }

    public void setWorkflowIntanceId(String workflowIntanceId) {
        this.workflowIntanceId = workflowIntanceId;
    }

    public String getWorkflowIntanceName() {
        return workflowIntanceName;
    }

    public void setWorkflowIntanceName(String workflowIntanceName) {
        this.workflowIntanceName = workflowIntanceName;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }
}
