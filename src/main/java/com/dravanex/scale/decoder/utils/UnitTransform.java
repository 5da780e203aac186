/*
 * Gives the broadcast-scale path its unit code by reusing the mapping of the connected-scale path.
 */
package com.dravanex.scale.decoder.utils;

import app.scan.core.config.UnitMapper;

/**
 * Unit codes between the SDK settings and what the scale side is sent.
 */
public class UnitTransform {

    /**
     * The constructor is private because the class only holds static helpers.
     */
    private UnitTransform() {
    }

    /**
     * The unit for the enhanced advertisement of a broadcast scale. The advertisement carries the
     * same unit flag as the BLE unit command (1 kg, 2 lb, 4 jin, 8 st:lb, 16 st), so the SDK unit
     * is mapped exactly as for a connected scale.
     */
    public static int bleToBroadcast(int unit) {
        return UnitMapper.toScaleUnit(unit);
    }
}
