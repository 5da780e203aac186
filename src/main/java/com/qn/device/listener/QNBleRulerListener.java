/*
 * Single callback that gives a ruler and its connection state as an int.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleRulerDevice;

/**
 * Receives the connection state of a tape ruler.
 */
public interface QNBleRulerListener {
    void onRulerConnectionChange(QNBleRulerDevice device, int state);
}
