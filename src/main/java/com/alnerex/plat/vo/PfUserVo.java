/*
 * Holder for a platform user, carrying only the user id string.
 */
package com.alnerex.plat.vo;

/**
 * A platform user.
 */
public class PfUserVo {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
