/*
 * OtaEventReceiver calls these for each registered device; onOTAFailed carries an error code and
 * onOTAProgress an int progress value.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

/**
 * Receives the progress of a firmware upgrade.
 */
public interface QNBleOTAListener {
    void onOTAStart(QNBleDevice device);

    void onOTAUpgrading(QNBleDevice device);

    void onOTACompleted(QNBleDevice device);

    void onOTAFailed(QNBleDevice device, int errorCode);

    void onOTAProgress(QNBleDevice device, int progress);
}
