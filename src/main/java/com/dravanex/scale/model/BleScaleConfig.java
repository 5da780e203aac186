/*
 * Carries the unit code and screen-off interval, which start at 1 and 16; the setters store any
 * int without checking it against the listed codes.
 */
package com.dravanex.scale.model;

/**
 * Settings written to a scale when it connects.
 */
public class BleScaleConfig {

    /**
     * 秤端单位：1 kg，2 lb，4 斤，8 st:lb，16 st
     */
    private int scaleUnit = 1;

    /**
     * 秤的灭屏时间间隔，默认16
     */
    private int lightInterval = 16;

    public int getScaleUnit() {
        return scaleUnit;
    }

    public void setScaleUnit(int scaleUnit) {
        this.scaleUnit = scaleUnit;
    }

    public int getLightInterval() {
        return lightInterval;
    }

    public void setLightInterval(int lightInterval) {
        this.lightInterval = lightInterval;
    }
}
