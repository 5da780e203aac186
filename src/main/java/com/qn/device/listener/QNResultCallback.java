/*
 * Single callback; code 0 means OK and any other code is an error.
 */
package com.qn.device.listener;

/**
 * Result of an SDK call: a {@link com.qn.device.constant.CheckStatus} code and its message.
 */
public interface QNResultCallback {
    void onResult(int code, String msg);
}
