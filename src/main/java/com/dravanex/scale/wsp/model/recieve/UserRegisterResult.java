/*
 * Plain holder for a register answer: the success flag, the slot index the scale assigned, and the
 * user id, all printed by toString for logs.
 */
package com.dravanex.scale.wsp.model.recieve;

/**
 * The scale's answer to registering a user: on success the slot it was given.
 */
public class UserRegisterResult {

    private boolean success;
    /**
     * Stays 0 until set, and only has meaning when success is true.
     */
    private int userIndex;
    private String userId;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "UserRegisterResult{success=" + success + ", userIndex=" + userIndex
                + ", userId='" + userId + "'}";
    }
}
