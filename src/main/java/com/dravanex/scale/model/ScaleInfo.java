/*
 * Holds what a scale reported about itself, as a plain holder: its address, category, unit and two
 * version numbers. Every field is set one at a time by whoever decodes the info packet. Numbers
 * never set stay 0, and the address stays null.
 */
package com.dravanex.scale.model;

/**
 * What a scale reported about itself in its info packet, with the category and unit in use.
 */
public class ScaleInfo {

    /**
     * This is stored exactly as given, with no format check or case change.
     */
    private String mac;
    private int scaleCategory;
    private int scaleUnit;
    private int scaleVersion;
    private int bleVersion;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getScaleCategory() {
        return scaleCategory;
    }

    public void setScaleCategory(int scaleCategory) {
        this.scaleCategory = scaleCategory;
    }

    public int getScaleUnit() {
        return scaleUnit;
    }

    public void setScaleUnit(int scaleUnit) {
        this.scaleUnit = scaleUnit;
    }

    public int getScaleVersion() {
        return scaleVersion;
    }

    public void setScaleVersion(int scaleVersion) {
        this.scaleVersion = scaleVersion;
    }

    public int getBleVersion() {
        return bleVersion;
    }

    public void setBleVersion(int bleVersion) {
        this.bleVersion = bleVersion;
    }

    @Override
    public String toString() {
        // All five fields are printed, which makes the whole object visible in a log.
        return "ScaleInfo{" +
                "mac='" + mac + '\'' +
                ", scaleCategory=" + scaleCategory +
                ", scaleUnit=" + scaleUnit +
                ", scaleVersion=" + scaleVersion +
                ", bleVersion=" + bleVersion +
                '}';
    }
}
