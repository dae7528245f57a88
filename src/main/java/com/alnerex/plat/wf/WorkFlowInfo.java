/*
 * Carries the context of one workflow step in a mutable holder: the instance and its definition,
 * the activity and task the step leaves, the lists of activities and tasks it goes to, and the
 * acting user. WorkFlowBeanAbstract.doWork takes one of these. The getters return the stored
 * objects and lists themselves, so a change a bean makes to them is seen by anything else holding
 * the same info.
 */
package com.alnerex.plat.wf;

import com.alnerex.plat.vo.PfActivityVo;
import com.alnerex.plat.vo.PfTaskVo;
import com.alnerex.plat.vo.PfWorkFlowDefineVo;
import com.alnerex.plat.vo.PfWorkFlowIntanceVo;

import java.util.List;

/**
 * What the workflow engine hands a workflow bean for one step.
 */
public class WorkFlowInfo {
    private PfWorkFlowIntanceVo workFlowIntanceVo;
    private PfWorkFlowDefineVo workFlowDefineVo;
    private PfActivityVo sourceActivity;
    /**
     * May hold several activities when a step branches; stays null until set, with no empty-list
     * default.
     */
    private List<PfActivityVo> targetActivitys;
    private PfTaskVo sourceTask;
    private List<PfTaskVo> targetTasks;
    /**
     * The acting user's id, kept apart from the user held on sourceTask.
     */
    private String userId;

    public PfWorkFlowIntanceVo getWorkFlowIntanceVo() {
        return workFlowIntanceVo;
    }

    public void setWorkFlowIntanceVo(PfWorkFlowIntanceVo workFlowIntanceVo) {
        this.workFlowIntanceVo = workFlowIntanceVo;
    }

    public PfWorkFlowDefineVo getWorkFlowDefineVo() {
        return workFlowDefineVo;
    }

    public void setWorkFlowDefineVo(PfWorkFlowDefineVo workFlowDefineVo) {
        this.workFlowDefineVo = workFlowDefineVo;
    }

    public PfActivityVo getSourceActivity() {
        return sourceActivity;
    }

    public void setSourceActivity(PfActivityVo sourceActivity) {
        this.sourceActivity = sourceActivity;
    }

    public List<PfActivityVo> getTargetActivitys() {
        return targetActivitys;
    }

    public void setTargetActivitys(List<PfActivityVo> targetActivitys) {
        this.targetActivitys = targetActivitys;
    }

    public PfTaskVo getSourceTask() {
        return sourceTask;
    }

    public void setSourceTask(PfTaskVo sourceTask) {
        this.sourceTask = sourceTask;
    }

    public List<PfTaskVo> getTargetTasks() {
        return targetTasks;
    }

    public void setTargetTasks(List<PfTaskVo> targetTasks) {
        this.targetTasks = targetTasks;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
