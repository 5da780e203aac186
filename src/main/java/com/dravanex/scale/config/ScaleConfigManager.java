/*
 * Process-wide holder of the scale settings. Readers all get the instance that was set, not a
 * copy, and setScaleConfig swaps in a whole new object.
 */
package com.dravanex.scale.config;

import com.dravanex.scale.model.BleScaleConfig;

/**
 * Holds the scale settings (unit, screen-off interval) shared by all connections. It starts with
 * a default {@link BleScaleConfig}, so getScaleConfig is never null unless null is set.
 */
public class ScaleConfigManager {

    private static final ScaleConfigManager INSTANCE = new ScaleConfigManager();

    /**
     * Created together with the holder itself, so a default exists before anything is set.
     */
    private volatile BleScaleConfig scaleConfig = new BleScaleConfig();

    private ScaleConfigManager() {
    }

    public static ScaleConfigManager getInstance() {
        return INSTANCE;
    }

    public BleScaleConfig getScaleConfig() {
        return scaleConfig;
    }

    public void setScaleConfig(BleScaleConfig scaleConfig) {
        this.scaleConfig = scaleConfig;
    }
}
