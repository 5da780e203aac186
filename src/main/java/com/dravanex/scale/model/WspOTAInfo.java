/*
 * Holds a firmware image and its version number for a Wi-Fi scale update.
 */
package com.dravanex.scale.model;

/**
 * Firmware to send to a Wi-Fi scale: the image and its version.
 */
public class WspOTAInfo {

    private byte[] OTAData;
    private int OTAVer;

    public byte[] getOTAData() {
        return OTAData;
    }

    public void setOTAData(byte[] OTAData) {
        // The array reference is stored as given, so later changes to the caller's array show up
        // here.
        this.OTAData = OTAData;
    }

    public int getOTAVer() {
        return OTAVer;
    }

    public void setOTAVer(int OTAVer) {
        this.OTAVer = OTAVer;
    }
}
