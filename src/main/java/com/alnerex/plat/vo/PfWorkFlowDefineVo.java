/*
 * Holder for a workflow definition's id, which keys the event_xml lookup in
 * SysWorkFlowDefineServiceImpl, and the id of its business.
 */
package com.alnerex.plat.vo;

/**
 * A workflow definition (table pf_workflow_define).
 */
public class PfWorkFlowDefineVo {
    private String workflowDefineId;
    private String businessId;

    public String getWorkflowDefineId() {
        return workflowDefineId;
    }

    public void setWorkflowDefineId(String workflowDefineId) {
        this.workflowDefineId = workflowDefineId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }
}
