package com.alnerex.plat.wf;

import com.alnerex.plat.service.SysWorkFlowDefineService;

import org.springframework.jms.core.JmsTemplate;

/**
 * Base of the workflow handler beans; the workflow engine hands each one a WorkFlowInfo.
 */
public abstract class WorkFlowBeanAbstract {
    // host, port and path that a relative URL goes to
    protected String platUrl;
    /**
     * Protected so that subclasses can send with it directly.
     */
    protected JmsTemplate jmsTemplate;
    private SysWorkFlowDefineService workFlowDefineService;
    private FormSqlProcessor formSqlProcessor;

    /**
     * Return true to let the step go on. Throw WorkFlowException to stop it; the test expects its
     * message to reach the caller unchanged.
     */
    public abstract boolean doWork(WorkFlowInfo infoObj) throws Exception;

    public SysWorkFlowDefineService getWorkFlowDefineService() {
        return workFlowDefineService;
    }

    public void setWorkFlowDefineService(SysWorkFlowDefineService workFlowDefineService) {
        this.workFlowDefineService = workFlowDefineService;
    }

    public FormSqlProcessor getFormSqlProcessor() {
        return formSqlProcessor;
    }

    public void setFormSqlProcessor(FormSqlProcessor formSqlProcessor) {
        this.formSqlProcessor = formSqlProcessor;
    }

    public void setPlatUrl(String platUrl) {
        this.platUrl = platUrl;
    }

    public void setJmsTemplate(JmsTemplate jmsTemplate) {
        this.jmsTemplate = jmsTemplate;
    }
}
