/*
 * Every callback names the scale, so one listener can serve several. Weights arrive as doubles,
 * stored measurements as a list, and battery level, measurement state and connection event as
 * ints.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNScaleData;
import com.qn.device.out.QNScaleStoreData;

import java.util.List;

/**
 * Receives the measurements of a scale. States passed to onScaleStateChange are the measurement
 * states 5..9, 10..12 for Wi-Fi setup and 14 for a failed height measurement.
 */
public interface QNScaleDataListener {
    void onGetUnsteadyWeight(QNBleDevice device, double weight);

    void onGetScaleData(QNBleDevice device, QNScaleData data);

    void onGetStoredScale(QNBleDevice device, List<QNScaleStoreData> storedDataList);

    void onGetElectric(QNBleDevice device, int electric);

    void onScaleStateChange(QNBleDevice device, int status);

    /**
     * Connection state of the scale as the scale event receiver sees it.
     */
    void onScaleEventChange(QNBleDevice device, int scaleEvent);

    /**
     * Delivers the scale's serial number as a String once it has been read.
     */
    void readSnComplete(QNBleDevice device, String sn);
}
