/*
 * Plain holder pairing a firmware byte image with its version number; the setter keeps the array
 * it is given, so later changes to that array show through.
 */
package com.qn.device.out;

/**
 * Firmware image and version to send to a Wi-Fi or user-management scale while connecting.
 */
public class QNBleOTAConfig {

    private byte[] OTAData;
    private int OTAVer;

    public byte[] getOTAData() {
        return OTAData;
    }

    public void setOTAData(byte[] OTAData) {
        this.OTAData = OTAData;
    }

    public int getOTAVer() {
        return OTAVer;
    }

    public void setOTAVer(int OTAVer) {
        this.OTAVer = OTAVer;
    }
}
