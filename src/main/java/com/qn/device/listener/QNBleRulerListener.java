package com.qn.device.listener;

import com.qn.device.out.QNBleRulerDevice;

/**
 * Receives the connection state and readings of a tape ruler.
 */
public interface QNBleRulerListener {
    void onRulerConnectionChange(QNBleRulerDevice device, int state);

    void onGetReceiveRealTimeData(QNBleRulerDevice device, double value);

    void onGetReceiveResultData(QNBleRulerDevice device, double value);
}
