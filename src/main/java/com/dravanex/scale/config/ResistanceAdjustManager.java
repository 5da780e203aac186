/*
 * Process-wide holder of one ResistanceAdjust instance; each set replaces the previous one.
 */
package com.dravanex.scale.config;

/**
 * Holds the one resistance adjuster in use, or null when none is set.
 */
public class ResistanceAdjustManager {

    private static final ResistanceAdjustManager INSTANCE = new ResistanceAdjustManager();

    /**
     * volatile, so the instance or null set on one thread is what every later getAdjustAdapter
     * call on any thread returns.
     */
    private volatile ResistanceAdjust adjustAdapter;

    private ResistanceAdjustManager() {
    }

    public static ResistanceAdjustManager getInstance() {
        return INSTANCE;
    }

    public ResistanceAdjust getAdjustAdapter() {
        return adjustAdapter;
    }

    /**
     * Passing null removes the adjuster.
     */
    public void setResistanceAdapter(ResistanceAdjust adjustAdapter) {
        this.adjustAdapter = adjustAdapter;
    }
}
