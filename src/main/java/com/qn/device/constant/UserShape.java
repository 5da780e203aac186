/*
 * Wraps an integer shape code; the only defined value, SHAPE_NONE, has code 0 and is read through
 * getCode.
 */
package com.qn.device.constant;

/**
 * Body shape of a user, matched with {@link UserGoal} to choose the algorithm.
 */
public enum UserShape {
    SHAPE_NONE(0);

    private final int code;

    UserShape(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
