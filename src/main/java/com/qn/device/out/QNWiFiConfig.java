/*
 * Holds the network name, password and server address for a Wi-Fi scale, with one check method per
 * value.
 */
package com.qn.device.out;

import android.text.TextUtils;

/**
 * The Wi-Fi network and data server a Wi-Fi scale is set up with.
 */
public class QNWiFiConfig {

    private String ssid;
    private String pwd;
    private String serveUrl;

    public QNWiFiConfig() {
    }

    /**
     * Stores the three values without checking them; the check methods do that separately.
     */
    public QNWiFiConfig(String ssid, String pwd, String serveUrl) {
        this.ssid = ssid;
        this.pwd = pwd;
        this.serveUrl = serveUrl;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getServeUrl() {
        return serveUrl;
    }

    public void setServeUrl(String serveUrl) {
        this.serveUrl = serveUrl;
    }

    /**
     * Fails for null or empty, since TextUtils.isEmpty treats both as empty.
     */
    public boolean checkSSIDVail() {
        return !TextUtils.isEmpty(ssid);
    }

    /**
     * An empty password is allowed for an open network; only a missing one fails.
     */
    public boolean checkPWDVail() {
        return pwd != null;
    }

    /**
     * Follows the same rule as the SSID: null or empty fails.
     */
    public boolean checkServerVail() {
        return !TextUtils.isEmpty(serveUrl);
    }
}
