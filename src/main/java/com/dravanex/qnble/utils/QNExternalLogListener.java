package com.dravanex.qnble.utils;

/**
 * Receives every line written through {@link QNLogUtils}. Installed through
 * {@link QNExternalLogManager}.
 */
public interface QNExternalLogListener {

    /**
     * @return the most log files the receiver wants kept
     */
    int maxFileSave();

    /**
     * @param logMessage one formatted log line
     */
    void onExternalLog(String logMessage);
}
