/*
 * Pairs each SDK call outcome with an integer code and an English message, which callers pass on
 * to QNResultCallback.onResult through getCode and getMsg. Codes run from 0 to 23 with no gaps.
 * The plain-user and WSP-user checks use the same ranges but keep separate codes, so a caller can
 * tell which path rejected a value.
 */
package com.qn.device.constant;

/**
 * Result codes reported through {@link com.qn.device.listener.QNResultCallback}. OK is 0 and every
 * error has its own positive code.
 */
public enum CheckStatus {
    /**
     * The only success code; every nonzero code is an error.
     */
    OK(0, "success"),
    ERROR_NOT_INIT_SDK(1, "SDK is not initialised"),
    ERROR_INVALIDATE_APP_ID(2, "invalid appId"),
    ERROR_PACKAGE_NAME(3, "package name does not match the init file"),
    ERROR_FIRST_DATA_FILE_URI(4, "init file path is wrong"),
    ERROR_INIT_FILE(5, "init file cannot be parsed"),
    ERROR_ILLEGAL_ARGUMENT(6, "illegal argument"),
    ERROR_BLUETOOTH_UNSUPPORTED(7, "Bluetooth LE is not supported"),
    ERROR_BLUETOOTH_CLOSED(8, "Bluetooth is off"),
    ERROR_LOCATION_PERMISSION(9, "location permission missing"),
    ERROR_MISS_DISCOVERY_LISTENER(10, "discovery listener not set"),
    ERROR_MISS_DATA_LISTENER(11, "data listener not set"),
    ERROR_DEVICE_TYPE(12, "device type not supported"),
    ERROR_REGISTER_DEVICE(13, "device registration failed"),
    ERROR_WIFI_PARAMS(14, "Wi-Fi parameters are wrong"),
    ERROR_USER_ID_EMPTY(15, "user id is empty"),
    ERROR_USER_GENDER(16, "user gender is wrong"),
    ERROR_USER_BIRTHDAY(17, "user birthday is wrong"),
    ERROR_USER_ATHLETE_TYPE(18, "user athlete type is wrong"),
    ERROR_USER_SHAPE_GOAL_TYPE(19, "user shape and goal do not match"),
    ERROR_USER_INDEX(20, "user index must be 1 to 8"),
    ERROR_USER_SECRET(21, "user secret must be 1 to 9999"),
    ERROR_WSP_USER_INDEX(22, "WSP user index must be 1 to 8"),
    ERROR_WSP_USER_SECRET(23, "WSP user secret must be 1 to 9999");

    /**
     * The stored code, not the ordinal, is what callers pass on, so constants can be reordered as
     * long as each code stays unique.
     */
    private final int code;
    private final String msg;

    CheckStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
