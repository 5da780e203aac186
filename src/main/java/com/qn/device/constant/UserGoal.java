/*
 * Wraps an integer goal code; the only defined value, GOAL_NONE, has code 0 and is read through
 * getCode.
 */
package com.qn.device.constant;

/**
 * Training goal of a user, matched with {@link UserShape} to choose the algorithm.
 */
public enum UserGoal {
    GOAL_NONE(0);

    private final int code;

    UserGoal(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
