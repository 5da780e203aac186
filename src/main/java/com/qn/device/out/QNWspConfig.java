/*
 * Adds the WSP-only values to a user-scale config, so one object carries both; it is a plain
 * holder and checks nothing.
 */
package com.qn.device.out;

/**
 * How to connect a WSP scale: the user-scale settings plus a data URL to fall back on, the
 * location for a bow scale, and display switches.
 */
public class QNWspConfig extends QNUserScaleConfig {

    /**
     * Used as the Wi-Fi data server when the Wi-Fi config has none.
     */
    private String dataUrl;
    /**
     * Kept as strings and stored exactly as set.
     */
    private String longitude;
    private String latitude;
    /**
     * Both switches default to false, so nothing is turned off or hidden unless they are set.
     */
    private boolean closeHeartRate;
    private boolean hideWeight;

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public boolean isCloseHeartRate() {
        return closeHeartRate;
    }

    public void setCloseHeartRate(boolean closeHeartRate) {
        this.closeHeartRate = closeHeartRate;
    }

    public boolean isHideWeight() {
        return hideWeight;
    }

    public void setHideWeight(boolean hideWeight) {
        this.hideWeight = hideWeight;
    }
}
