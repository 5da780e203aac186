/*
 * Holds the inputs for Wi-Fi network setup: the network name and password, the data and
 * firmware-update server addresses, and an encryption key. It is a plain holder whose setters
 * store values exactly as given, with no checks on null, length or format. The 16-character key
 * described on its field is not enforced here. toString prints only the three fields that are not
 * secret.
 */
package com.dravanex.scale.model;

/**
 * Wi-Fi network and server details handed to a Wi-Fi scale during network setup.
 */
public class WSPWiFIInfo {

    private String wifiName;
    /**
     * This is kept as plain text in memory and returned as stored by its getter.
     */
    private String wifiPassword;
    /**
     * 数据服务器地址
     */
    private String serverUrl;
    /**
     * OTA服务器地址
     */
    private String fotaUrl;
    /**
     * 16位加密密钥
     */
    private String encryptionKey;

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getFotaUrl() {
        return fotaUrl;
    }

    public void setFotaUrl(String fotaUrl) {
        this.fotaUrl = fotaUrl;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    /**
     * The password and the key are left out.
     */
    @Override
    public String toString() {
        return "WSPWiFIInfo{" +
                "wifiName='" + wifiName + '\'' +
                ", serverUrl='" + serverUrl + '\'' +
                ", fotaUrl='" + fotaUrl + '\'' +
                '}';
    }
}
