/*
 * Eager singleton holding one shared config reference; getConfig returns null until setConfig is
 * first called, and each call replaces the previous config.
 */
package com.qn.device.out;

/**
 * Holds the kitchen scale settings last handed in by the app.
 */
public class KitchenConfigManager {

    private static final KitchenConfigManager INSTANCE = new KitchenConfigManager();

    private QNBleKitchenConfig config;

    private KitchenConfigManager() {
    }

    public static KitchenConfigManager getInstance() {
        return INSTANCE;
    }

    public QNBleKitchenConfig getConfig() {
        return config;
    }

    public void setConfig(QNBleKitchenConfig config) {
        this.config = config;
    }
}
