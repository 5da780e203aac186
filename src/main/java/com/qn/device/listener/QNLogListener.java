/*
 * Single callback that receives each SDK log line as a String.
 */
package com.qn.device.listener;

/**
 * Receives the SDK's log lines.
 */
public interface QNLogListener {
    void onLog(String log);
}
