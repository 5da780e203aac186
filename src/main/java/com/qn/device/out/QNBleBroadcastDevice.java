/*
 * Subclass whose only addition is filling itself from a scan hit through the shared fill logic of
 * QNBleDevice.
 */
package com.qn.device.out;

import android.content.Context;

import com.dravanex.qnble.scanner.ScanResult;

/**
 * A broadcast scale (types 120 and 121), which sends its readings in its advertising.
 */
public class QNBleBroadcastDevice extends QNBleDevice {

    /**
     * Fills this device from a scan hit.
     */
    public void buildData(Context context, ScanResult scanResult) {
        fill(scanResult);
    }
}
