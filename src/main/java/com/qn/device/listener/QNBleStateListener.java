/*
 * Single callback that passes the new phone Bluetooth state as a QNBLEState.
 */
package com.qn.device.listener;

import com.qn.device.constant.QNBLEState;

/**
 * Receives changes of the phone's Bluetooth state.
 */
public interface QNBleStateListener {
    void onBleSystemState(QNBLEState state);
}
