/*
 * Bundles the business, the workflow instance and the step's source activity and task into the
 * event sent as XML over JMS; the test expects a WorkFlowMessage root element with one nested
 * element per field.
 */
package com.alnerex.plat.wf;

import com.alnerex.plat.vo.PfActivityVo;
import com.alnerex.plat.vo.PfBusinessVo;
import com.alnerex.plat.vo.PfTaskVo;
import com.alnerex.plat.vo.PfWorkFlowIntanceVo;

/**
 * The workflow event sent as XML over JMS.
 */
public class WorkFlowMessage {
    /**
     * Sends the business URL and data source name with the event, not only the business id.
     */
    private PfBusinessVo businessVo;
    private PfWorkFlowIntanceVo workFlowIntanceVo;
    private PfActivityVo sourceActivity;
    private PfTaskVo sourceTask;

    public PfBusinessVo getBusinessVo() {
        return businessVo;
    }

    public void setBusinessVo(PfBusinessVo businessVo) {
        this.businessVo = businessVo;
    }

    public PfWorkFlowIntanceVo getWorkFlowIntanceVo() {
        return workFlowIntanceVo;
    }

    public void setWorkFlowIntanceVo(PfWorkFlowIntanceVo workFlowIntanceVo) {
        this.workFlowIntanceVo = workFlowIntanceVo;
    }

    public PfActivityVo getSourceActivity() {
        return sourceActivity;
    }

    public void setSourceActivity(PfActivityVo sourceActivity) {
        this.sourceActivity = sourceActivity;
    }

    public PfTaskVo getSourceTask() {
        return sourceTask;
    }

    public void setSourceTask(PfTaskVo sourceTask) {
        this.sourceTask = sourceTask;
    }
}
