package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

/**
 * Handed in by an app that runs the Bluetooth link itself; QNBleProtocolHandler talks to the
 * scale through it.
 */
public interface QNBleProtocolDelegate {

    /**
     * Write data to the characteristic of the scale.
     */
    void writeCharacteristicValue(String serviceUUID, String characteristicUUID, byte[] data, QNBleDevice device);

    /**
     * Read the characteristic of the scale and hand its value to QNBleProtocolHandler.onGetBleData.
     */
    void readCharacteristic(String serviceUUID, String characteristicUUID, QNBleDevice device);
}
