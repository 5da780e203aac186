/*
 * The weight callback gives the reading as a double with four boolean status flags; connection
 * state and errors come as plain ints. KitchenEventReceiver fills them from broadcast extras.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleKitchenDevice;

/**
 * Receives the readings and connection state of a kitchen scale.
 */
public interface QNBleKitchenDataListener {
    void onGetBleKitchenWeight(QNBleKitchenDevice device, double weight, boolean isPeel, boolean isNegative, boolean isOverload, boolean isSteady);

    void onBleKitchenConnectionChange(QNBleKitchenDevice device, int state);

    void onBleKitchenError(QNBleKitchenDevice device, int errorCode);
}
