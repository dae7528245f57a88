/*
 * Plain holder for an activity's id, the id of its definition and its display name; each is a
 * string that stays null until its setter runs.
 */
package com.alnerex.plat.vo;

/**
 * An activity of a workflow instance.
 */
public class PfActivityVo {
    private String activityId;
    private String activityDefinitionId;
    private String activityName;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityDefinitionId() {
        return activityDefinitionId;
    }

    public void setActivityDefinitionId(String activityDefinitionId) {
        this.activityDefinitionId = activityDefinitionId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
