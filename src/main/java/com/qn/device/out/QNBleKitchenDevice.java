/*
 * Kitchen scale subclass that fills itself from a scan hit through the fill logic inherited from
 * QNBleDevice.
 */
package com.qn.device.out;

import com.dravanex.qnble.scanner.ScanResult;

/**
 * A kitchen scale: type 123 advertises only, type 101 connects over BLE.
 */
public class QNBleKitchenDevice extends QNBleDevice {

    /**
     * Fills this device from a scan hit; isBluetooth is true for the connecting type 101.
     */
    public void buildData(ScanResult scanResult, boolean isBluetooth) {
        fill(scanResult);
    }
}
