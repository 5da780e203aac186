/*
 * Adds WSP results to the base data listener (location sync, serial number, reset) plus an hmac
 * query that the app answers.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNUser;

/**
 * Data listener for WSP scales.
 */
public interface QNWspScaleDataListener extends QNScaleDataListener {
    /**
     * Returns the hmac of the user's last measurement, used to recalibrate visitor data.
     */
    String wspGetLastDataHmac(QNBleDevice device, QNUser user);

    void wspLocationSyncStatus(QNBleDevice device, boolean success);

    void wspReadSnComplete(QNBleDevice device, String sn);

    void wspResetResult(QNBleDevice device, boolean success);
}
