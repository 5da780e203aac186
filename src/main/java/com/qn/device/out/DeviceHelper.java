/*
 * Eager singleton built when the class loads; the held QNBleDevice serves as a factory, because
 * its getBleDevice builds and returns new devices.
 */
package com.qn.device.out;

/**
 * Holds the one device object that turns scan hits into devices (QNBleDevice.getBleDevice).
 */
public class DeviceHelper {

    private static final DeviceHelper INSTANCE = new DeviceHelper();

    private final QNBleDevice device = new QNBleDevice();

    private DeviceHelper() {
    }

    public static DeviceHelper getInstance() {
        return INSTANCE;
    }

    public QNBleDevice getDevice() {
        return device;
    }
}
