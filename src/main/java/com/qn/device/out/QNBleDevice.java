package com.qn.device.out;

import android.bluetooth.BluetoothDevice;

import com.dravanex.qnble.scanner.ScanResult;

/**
 * A scale found by a scan or built from its mac and model id. The device type says which
 * connection path it takes (100 BLE, 120 broadcast, 140 user-management/WSP, 160 height station,
 * ...), the scale category which protocol it speaks (see ScaleType).
 */
public class QNBleDevice {

    protected String mac;
    protected String name;
    protected String bluetoothName;
    protected String modeId;
    protected int rssi;
    protected int deviceType;
    protected int scaleCategory;
    protected int defaultAlgorithm;
    protected boolean oneToOne;
    protected boolean supportWifi;
    protected boolean customScale;
    protected boolean supportBow;
    protected boolean supportEightData;
    protected boolean supportEightElectrodes;
    protected boolean supportReadDeviceInfo;
    protected boolean supportReadSN;
    protected boolean visitorAdjustable;

    public QNBleDevice() {
    }

    /**
     * Sets the identity of a device the app already knows, and returns this device.
     */
    public QNBleDevice withIdentity(String mac, String modelId) {
        this.mac = mac;
        this.modeId = modelId;
        return this;
    }

    /**
     * Builds a device from a scan hit.
     */
    public QNBleDevice getBleDevice(ScanResult scanResult) {
        return null;
    }

    /**
     * Builds a device from the raw advertising record of an app's own scan.
     */
    public QNBleDevice parseBroadcast(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        return null;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public String getModeId() {
        return modeId;
    }

    public int getRssi() {
        return rssi;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getScaleCategory() {
        return scaleCategory;
    }

    public int getDefaultAlgorithm() {
        return defaultAlgorithm;
    }

    public boolean getOneToOne() {
        return oneToOne;
    }

    public boolean isCategory121() {
        return scaleCategory == 121;
    }

    /**
     * VA user scales speak categories 128, 129 and 134.
     */
    public boolean isVaScale() {
        return scaleCategory == 128 || scaleCategory == 129 || scaleCategory == 134;
    }

    /**
     * User-management scales are the type-140 devices.
     */
    public boolean isUserScale() {
        return deviceType == 140;
    }

    public boolean isSupportWifi() {
        return supportWifi;
    }

    public boolean isCustomScale() {
        return customScale;
    }

    public boolean isSupportBow() {
        return supportBow;
    }

    public boolean isSupportEightData() {
        return supportEightData;
    }

    public boolean isSupportEightElectrodes() {
        return supportEightElectrodes;
    }

    public boolean isSupportReadDeviceInfo() {
        return supportReadDeviceInfo;
    }

    public boolean isSupportReadSN() {
        return supportReadSN;
    }

    public boolean isVisitorAdjustable() {
        return visitorAdjustable;
    }

    @Override
    public String toString() {
        return "QNBleDevice{mac='" + mac + "', bluetoothName='" + bluetoothName + "', modeId='" + modeId
                + "', rssi=" + rssi + ", deviceType=" + deviceType + ", scaleCategory=" + scaleCategory + '}';
    }
}
