/*
 * Holder for a task id, the id of the activity it belongs to and the PfUserVo holding it; the user
 * is kept by reference and stays null until setUserVo runs.
 */
package com.alnerex.plat.vo;

/**
 * A task of an activity, held by a user.
 */
public class PfTaskVo {
    private String taskId;
    private String activityId;
    private PfUserVo userVo;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public PfUserVo getUserVo() {
        return userVo;
    }

    public void setUserVo(PfUserVo userVo) {
        this.userVo = userVo;
    }
}
