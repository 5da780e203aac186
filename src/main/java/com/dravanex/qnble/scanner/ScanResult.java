/*
 * Carries one scan hit across a broadcast as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same order: device, record bytes, rssi. On the reading side the record
 * is rebuilt from its bytes. The getters read from the device and the record, and give null where
 * either is absent.
 */
package com.dravanex.qnble.scanner;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One scan hit: the device, its advertisement and the signal strength. Sent from
 * {@link BleScanService} to the scanner receiver as the extra of a device-appear broadcast; the
 * record travels as its raw bytes and is parsed again on arrival.
 */
public class ScanResult implements Parcelable {

    private final BluetoothDevice device;

    private final ScanRecord scanRecord;

    private final int rssi;

    public ScanResult(BluetoothDevice device, ScanRecord scanRecord, int rssi) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
    }

    protected ScanResult(Parcel in) {
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        byte[] bytes = in.createByteArray();
        // A null byte array means no record, and bytes that fail to parse also leave the record
        // null.
        scanRecord = bytes == null ? null : ScanRecord.parseFromBytes(bytes);
        rssi = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        // Only the raw bytes are written, in the slot the constructor reads second.
        dest.writeByteArray(scanRecord == null ? null : scanRecord.getBytes());
        dest.writeInt(rssi);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used when a receiver reads the extra back out of the device-appear intent.
     */
    public static final Creator<ScanResult> CREATOR = new Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel in) {
            return new ScanResult(in);
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };

    public BluetoothDevice getDevice() {
        return device;
    }

    public ScanRecord getScanRecord() {
        return scanRecord;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * @return the device address, or null without a device
     */
    public String getMac() {
        return device == null ? null : device.getAddress();
    }

    /**
     * @return the name in the advertisement, or null when it carries none
     */
    public String getLocalName() {
        return scanRecord == null ? null : scanRecord.getDeviceName();
    }
}
