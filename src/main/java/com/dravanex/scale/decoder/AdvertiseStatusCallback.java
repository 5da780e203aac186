/*
 * Reports, through one of two methods, whether enhanced advertising started.
 */
package com.dravanex.scale.decoder;

/**
 * Tells whether starting the enhanced BLE advertising succeeded.
 */
public interface AdvertiseStatusCallback {

    void onStartSuccess();

    void onStartFailure();
}
