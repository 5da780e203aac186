package com.dravanex.qnble.scanner;

/**
 * The advertisement of one scan hit: the raw bytes and what is read from them.
 */
public class ScanRecord {

    private final String deviceName;

    private final byte[] bytes;

    private ScanRecord(String deviceName, byte[] bytes) {
        this.deviceName = deviceName;
        this.bytes = bytes;
    }

    /**
     * Parses the raw advertisement bytes of a scan.
     */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        // LATER
        return null;
    }

    /**
     * @return the local name the device advertises, or null
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * @return the raw advertisement bytes
     */
    public byte[] getBytes() {
        return bytes;
    }
}
