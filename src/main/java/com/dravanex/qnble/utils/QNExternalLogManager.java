/*
 * Process-wide holder of the one external log listener. Setting a new one replaces the old, and
 * null removes it, after which QNLogUtils writes to Log only.
 */
package com.dravanex.qnble.utils;

/**
 * Holds the one external log listener that {@link QNLogUtils} writes to.
 */
public class QNExternalLogManager {

    private static final QNExternalLogManager INSTANCE = new QNExternalLogManager();

    /**
     * volatile, so a listener set on any thread is seen by the next log call on every other
     * thread.
     */
    private volatile QNExternalLogListener qnExternalLogListener;

    private QNExternalLogManager() {
    }

    public static QNExternalLogManager getInstance() {
        return INSTANCE;
    }

    public QNExternalLogListener getQnExternalLogListener() {
        return qnExternalLogListener;
    }

    public void setQnExternalLogListener(QNExternalLogListener qnExternalLogListener) {
        this.qnExternalLogListener = qnExternalLogListener;
    }
}
