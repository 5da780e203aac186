/*
 * Holds the scan settings and sends each discovered device to the right discovery callback. The
 * API stores the context and listener through setDiscoveryListener. The scanner then calls
 * filterDeviceAppear on the single DeviceFilter from getFilter, which reads the listener and
 * context at call time, so a listener set later still takes effect. Broadcast and kitchen devices
 * are rebuilt from the raw scan result; every other device is passed on as given.
 */
package com.qn.device.out;

import android.content.Context;

import com.dravanex.qnble.scanner.ScanResult;
import com.qn.device.constant.QNUnit;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;

/**
 * SDK settings: the weight unit, the scan duration, whether the location check is skipped and
 * whether enhanced advertising runs while scanning. It also holds the discovery listener that
 * its filter hands found devices to.
 */
public class QNConfig {

    /**
     * Defaults to kilograms until setUnit is called.
     */
    private int unit = QNUnit.WEIGHT_UNIT_KG;
    /**
     * Scan duration in milliseconds; 0 scans until stopped.
     */
    private int duration;
    private boolean notCheckGPS;
    private boolean enhanceBleBroadcast;

    /**
     * Used only to build broadcast devices; it stays null until setDiscoveryListener runs.
     */
    private Context context;
    private QNBleDeviceDiscoveryListener discoveryListener;
    /**
     * Final, so getFilter always returns the same instance; being an inner class, that instance
     * reads this config's listener and context.
     */
    private final DeviceFilter filter = new DeviceFilter();

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isNotCheckGPS() {
        return notCheckGPS;
    }

    public void setNotCheckGPS(boolean notCheckGPS) {
        this.notCheckGPS = notCheckGPS;
    }

    public boolean isEnhanceBleBroadcast() {
        return enhanceBleBroadcast;
    }

    public void setEnhanceBleBroadcast(boolean enhanceBleBroadcast) {
        this.enhanceBleBroadcast = enhanceBleBroadcast;
    }

    /**
     * Set by QNBleApi.setBleDeviceDiscoveryListener.
     */
    void setDiscoveryListener(Context context, QNBleDeviceDiscoveryListener discoveryListener) {
        this.context = context;
        this.discoveryListener = discoveryListener;
    }

    public DeviceFilter getFilter() {
        return filter;
    }

    /**
     * Hands each device that passed the scan checks to the discovery callback of its kind.
     */
    public class DeviceFilter {

        /**
         * Broadcast scales (types 120 and 121) go to onBroadcastDeviceDiscover, kitchen scales
         * (123 and 101) to onKitchenDeviceDiscover, the ruler to onRulerDeviceDiscover, every other
         * device to onDeviceDiscover.
         */
        public void filterDeviceAppear(int type, QNBleDevice bleDevice, ScanResult scanResult) {
            // Read into a local once, so every branch below uses the same listener reference.
            QNBleDeviceDiscoveryListener listener = discoveryListener;
            // Nothing is reported without a listener, and a null device is dropped even for the
            // types that are rebuilt from the scan result.
            if (listener == null || bleDevice == null) {
                return;
            }
            if (type == 120 || type == 121) {
                QNBleBroadcastDevice broadcastDevice = new QNBleBroadcastDevice();
                broadcastDevice.buildData(context, scanResult);
                listener.onBroadcastDeviceDiscover(broadcastDevice);
            } else if (type == 123 || type == 101) {
                QNBleKitchenDevice kitchenDevice = new QNBleKitchenDevice();
                // The flag is true only for type 101, so types 123 and 101 build their kitchen
                // devices differently from the same scan result.
                kitchenDevice.buildData(scanResult, type == 101);
                listener.onKitchenDeviceDiscover(kitchenDevice);
            } else if (bleDevice instanceof QNBleRulerDevice) {
                listener.onRulerDeviceDiscover((QNBleRulerDevice) bleDevice);
            } else {
                listener.onDeviceDiscover(bleDevice);
            }
        }
    }
}
