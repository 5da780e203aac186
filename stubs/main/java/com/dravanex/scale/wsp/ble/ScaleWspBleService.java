/*
 * Stand-in (not the real thing) for the device-side service of Wi-Fi (WSP) scales, whose protocol
 * is not in this project. It keeps what it was started with, reports the connection state through
 * the project's connection broadcast, answers its boolean calls from whether it holds a
 * connection, and invents no measurements or device replies.
 */
package com.dravanex.scale.wsp.ble;

import android.content.Context;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.standin.StandInDevice;

import java.util.List;

public class ScaleWspBleService extends StandInDevice {

    private static final ScaleWspBleService SERVICE = new ScaleWspBleService();

    private BleScale bleScale;
    private BleUser bleUser;
    private ScaleMeasuredBean adjustVisitorData;

    private ScaleWspBleService() {
    }

    public static ScaleWspBleService getInstance() {
        return SERVICE;
    }

    public static void start(Context context, BleScale bleScale, BleUser bleUser) {
        SERVICE.bleScale = bleScale;
        SERVICE.bleUser = bleUser;
        SERVICE.connect(context, bleScale.getMac());
    }

    public static void stop(Context context) {
        SERVICE.disconnect();
    }

    /**
     * Accepted only while a connection is held.
     */
    public static boolean reset(Context context) {
        return SERVICE.isConnected();
    }

    /**
     * Accepted only while a connection is held.
     */
    public static boolean deleteUser(Context context, List<Integer> deleteIndexList) {
        return SERVICE.isConnected();
    }

    /**
     * Keeps the recalibrated visitor measurement that would be sent to the scale.
     */
    public static void sendAdjustVisitorData(Context context, ScaleMeasuredBean bean) {
        SERVICE.adjustVisitorData = bean;
    }

    public BleScale getBleScale() {
        return bleScale;
    }

    public BleUser getBleUser() {
        return bleUser;
    }

    public ScaleMeasuredBean getAdjustVisitorData() {
        return adjustVisitorData;
    }
}
