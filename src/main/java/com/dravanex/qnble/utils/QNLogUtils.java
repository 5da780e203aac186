/*
 * Every public method logs one line to Android Log at its own level (debug, info, error, verbose)
 * and then forwards the same line to the external listener through dispatch. The overloads without
 * a tag use the default tag.
 */
package com.dravanex.qnble.utils;

import android.util.Log;

/**
 * SDK logging. Each line goes to {@link Log} and to the {@link QNExternalLogListener} held by
 * {@link QNExternalLogManager}, if one is installed.
 */
public class QNLogUtils {

    private static final String DEFAULT_TAG = "QNBle";

    private QNLogUtils() {
    }

    public static void log(String msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into "null", so Log never receives null.
        Log.d(tag, String.valueOf(msg));
        dispatch(tag, msg);
    }

    public static void logAndWrite(String msg) {
        logAndWrite(DEFAULT_TAG, msg);
    }

    public static void logAndWrite(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        dispatch(tag, msg);
    }

    /**
     * The message parts are joined in order, without separators.
     */
    public static void logAndWrite(String tag, String... msgs) {
        StringBuilder builder = new StringBuilder();
        for (String msg : msgs) {
            // A null part is appended as "null", and no parts at all give an empty line.
            builder.append(msg);
        }
        logAndWrite(tag, builder.toString());
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        dispatch(tag, msg);
    }

    /**
     * Lines about the init file and the maker's own data.
     */
    public static void companyLog(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
        dispatch(tag, msg);
    }

    private static void dispatch(String tag, String msg) {
        // The listener is read once into a local, so a reset to null between the check and the
        // call cannot fail. The listener receives "tag: msg", for example "BleScanService:
        // startScan--scan1".
        QNExternalLogListener listener = QNExternalLogManager.getInstance().getQnExternalLogListener();
        if (listener != null) {
            listener.onExternalLog(tag + ": " + msg);
        }
    }
}
