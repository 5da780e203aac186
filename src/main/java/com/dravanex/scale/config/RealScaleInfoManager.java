/*
 * Process-wide holder of the single scale-info listener; setting replaces the previous listener
 * and null removes it.
 */
package com.dravanex.scale.config;

/**
 * Holds the listener that receives the scale info, or null.
 */
public class RealScaleInfoManager {

    private static final RealScaleInfoManager INSTANCE = new RealScaleInfoManager();

    /**
     * volatile, so a listener set on one thread is seen by readers on other threads.
     */
    private volatile RealScaleInfoListener realScaleInfoListener;

    private RealScaleInfoManager() {
    }

    public static RealScaleInfoManager getInstance() {
        return INSTANCE;
    }

    public RealScaleInfoListener getRealScaleInfoListener() {
        return realScaleInfoListener;
    }

    public void setRealScaleInfoListener(RealScaleInfoListener realScaleInfoListener) {
        this.realScaleInfoListener = realScaleInfoListener;
    }
}
