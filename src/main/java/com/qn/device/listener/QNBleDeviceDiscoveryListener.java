/*
 * Scan lifecycle callbacks (start, stop, failure with an int code) plus one discovery callback per
 * device class, so broadcast, kitchen and ruler devices arrive typed rather than as plain
 * QNBleDevice objects.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleBroadcastDevice;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNBleKitchenDevice;
import com.qn.device.out.QNBleRulerDevice;

/**
 * Receives scan events and the devices found, each kind through its own callback.
 */
public interface QNBleDeviceDiscoveryListener {
    void onDeviceDiscover(QNBleDevice device);

    void onStartScan();

    void onStopScan();

    void onScanFail(int code);

    void onBroadcastDeviceDiscover(QNBleBroadcastDevice device);

    void onKitchenDeviceDiscover(QNBleKitchenDevice device);

    /**
     * A tape ruler, to connect with QNBleApi.connectRulerDevice; apps without one need not listen.
     */
    default void onRulerDeviceDiscover(QNBleRulerDevice device) {
    }
}
