/*
 * Turns a scan hit into a device. getBleDevice picks the class by category. fill reads the
 * category, model id, name, signal strength and capability flags from the advertising, and
 * deviceTypeOf maps the category to a connection path. withIdentity is shared by both routes, so a
 * device built from only a mac and model id gets the same default algorithm as a scanned one.
 * Fields are protected so subclasses reuse fill; there are getters but no setters.
 */
package com.qn.device.out;

import app.scan.core.util.BleNameRegistry;
import app.scan.core.util.ScanFilter;

import android.bluetooth.BluetoothDevice;

import com.dravanex.qnble.scanner.ScanRecord;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.constant.ScaleType;
import com.dravanex.scale.utils.ScaleBleUtils;

/**
 * A scale found by a scan or built from its mac and model id. The device type says which
 * connection path it takes (100 BLE, 120 broadcast, 140 user-management/WSP, 160 height station,
 * ...), the scale category which protocol it speaks (see ScaleType).
 */
public class QNBleDevice {

    protected String mac;
    protected String name;
    protected String bluetoothName;
    /**
     * Model id set by withIdentity and used there to look up the default algorithm.
     */
    protected String modeId;
    protected int rssi;
    protected int deviceType;
    protected int scaleCategory;
    /**
     * Taken from the registry entry for the model id, not from the advertising.
     */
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
        // Also runs for scanned devices, because fill calls withIdentity, so the algorithm always
        // follows the current model id.
        defaultAlgorithm = BleNameRegistry.getModel(modelId).getAlgorithm();
        return this;
    }

    /**
     * Builds a device from a scan hit: a {@link QNBleRulerDevice} for the ruler's category, null
     * when the hit carries no scale advertising.
     */
    public QNBleDevice getBleDevice(ScanResult scanResult) {
        // Only the ruler category gets a subclass on this path; broadcast and kitchen hits come
        // back as plain QNBleDevice objects. fill checks the category again on the same hit, so
        // the class choice and the stored category agree.
        QNBleDevice device = ScaleBleUtils.checkScaleType(scanResult) == ScaleBleUtils.CATEGORY_RULER
                ? new QNBleRulerDevice() : new QNBleDevice();
        // A failed fill drops the new object, so callers get null rather than a half-filled
        // device.
        return device.fill(scanResult) ? device : null;
    }

    /**
     * Builds a device from the raw advertising record of an app's own scan.
     */
    public QNBleDevice parseBroadcast(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        // Wraps the raw bytes in the same ScanResult type that the SDK's scanner yields, so both
        // scan routes share getBleDevice.
        ScanResult scanResult = new ScanResult(bluetoothDevice, ScanRecord.parseFromBytes(scanRecord), rssi);
        // A hit that ScanFilter rejects returns null without being parsed.
        return ScanFilter.matches(scanResult) ? getBleDevice(scanResult) : null;
    }

    /**
     * Fills this device from the advertising of a scan hit (format in ScaleBleUtils).
     *
     * @return false when the hit carries no scale advertising
     */
    boolean fill(ScanResult scanResult) {
        // Read before the category check; on a non-scale hit the flags are simply not used.
        int flags = ScaleBleUtils.getFlags(scanResult);
        scaleCategory = ScaleBleUtils.checkScaleType(scanResult);
        // A negative category marks a hit without scale advertising; every field except the
        // category keeps its earlier value.
        if (scaleCategory < 0) {
            return false;
        }
        withIdentity(scanResult.getMac(), ScaleBleUtils.getModelId(scanResult));
        // Both names take the advertised local name.
        name = bluetoothName = scanResult.getLocalName();
        rssi = scanResult.getRssi();
        deviceType = deviceTypeOf(scaleCategory);
        supportWifi = (flags & ScaleBleUtils.FLAG_WIFI) != 0;
        // One flag drives both the eight-data and eight-electrode properties, so they are always
        // equal after fill.
        supportEightElectrodes = supportEightData = (flags & ScaleBleUtils.FLAG_EIGHT_ELECTRODES) != 0;
        oneToOne = (flags & ScaleBleUtils.FLAG_ONE_TO_ONE) != 0;
        visitorAdjustable = (flags & ScaleBleUtils.FLAG_VISITOR_ADJUSTABLE) != 0;
        supportReadDeviceInfo = (flags & ScaleBleUtils.FLAG_READ_DEVICE_INFO) != 0;
        supportBow = (flags & ScaleBleUtils.FLAG_BOW) != 0;
        supportReadSN = (flags & ScaleBleUtils.FLAG_READ_SN) != 0;
        return true;
    }

    /**
     * Device type of a category: broadcast 120 to 125 give 120 (kitchen 123 keeps its code), the
     * height station 126 gives 160, VA/WSP 128 to 134 give 140 (but dual-mode 130 is a BLE scale), kitchen 101 and the ruler keep
     * their code, every other category is a BLE scale (100).
     */
    static int deviceTypeOf(int category) {
        // Order matters: kitchen 123 lies inside 120 to 125, so it must be tested first or it
        // would map to 120. Traced: 123 gives 123, 122 gives 120, 126 gives 160, 130 gives 100,
        // 131 gives 140 and 135 gives 100.
        if (category == ScaleType.SCALE_BLE_FOODIET || category == ScaleType.SCALE_BROADCAST_SINGLE_FOODIET || category == ScaleBleUtils.CATEGORY_RULER) {
            return category;
        } else if (category >= 120 && category <= 125) {
            return 120;
        } else if (category == ScaleType.SCALE_BROADCAST_QN_HS) {
            return 160;
        } else if (category >= 128 && category <= 134 && category != ScaleType.SCALE_BLE_DOUBLE) {
            return 140;
        }
        return 100;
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
        // Compares the category, so a 121 device answers true here even though its device type is
        // the shared broadcast type 120.
        return scaleCategory == ScaleType.SCALE_BROADCAST_DOUBLE;
    }

    /**
     * VA user scales speak categories 128, 129 and 134.
     */
    public boolean isVaScale() {
        // Category-based; 128, 129 and 134 all map to type 140 in deviceTypeOf, so every VA scale
        // is also a user scale.
        return scaleCategory == ScaleType.SCALE_BLE_VA || scaleCategory == ScaleType.SCALE_BLE_VA_TN || scaleCategory == ScaleType.SCALE_BLE_VA_EIGHT;
    }

    /**
     * User-management scales are the type-140 devices.
     */
    public boolean isUserScale() {
        // Based on device type, so a dual-mode 130 scale is not a user scale even though its
        // category lies in 128 to 134.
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
        // Prints identity fields only; the capability flags are left out.
        return "QNBleDevice{mac='" + mac + "', bluetoothName='" + bluetoothName + "', modeId='" + modeId
                + "', rssi=" + rssi + ", deviceType=" + deviceType + ", scaleCategory=" + scaleCategory + '}';
    }
}
