/*
 * Adds to the base data listener the results of user-slot operations on user-management scales,
 * each with a success flag. getLastDataHmac is the one method where the SDK asks the app for data
 * instead of reporting to it.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNUser;

/**
 * Data listener for user-management scales: adds the user register, visit, delete and sync
 * results.
 */
public interface QNUserScaleDataListener extends QNScaleDataListener {
    /**
     * Returns the hmac of the user's last measurement, used to recalibrate visitor data.
     */
    String getLastDataHmac(QNBleDevice device, QNUser user);

    /**
     * On success the user carries the index the scale gave it.
     */
    void onRegisterUserResult(QNBleDevice device, boolean success, QNUser user);

    void onVisitUserResult(QNBleDevice device, boolean success);

    void onDeleteUserResult(QNBleDevice device, boolean success);

    /**
     * Also reports which slot index the synced user occupies.
     */
    void onSyncUserInfoResult(QNBleDevice device, boolean success, int userIndex);

    void onUpdateIdentifyWeightResult(QNBleDevice device, boolean success);

    void onSetUserScaleConfigResult(QNBleDevice device, boolean success);
}
