/*
 * Enum with one integer area code; the only defined value, Asia, is 0.
 */
package com.qn.device.constant;

/**
 * Area used to pick the fat grading. Any code other than AreaTypeAsia's counts as a non-Asian
 * area.
 */
public enum QNAreaType {
    AreaTypeAsia(0);

    private final int code;

    QNAreaType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
