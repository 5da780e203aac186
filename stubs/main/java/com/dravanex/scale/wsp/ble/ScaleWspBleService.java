/*
 * Stand-in (not the real thing) for the device-side service of Wi-Fi (WSP) scales, whose protocol
 * is not in this project. It keeps what it was started with (with the users to delete, which it
 * takes from WspUserDeleteConfig as the VA decoder does), reports the connection state through
 * the project's connection broadcast, answers its boolean calls from whether it holds a
 * connection, and invents no measurements or device replies.
 */
package com.dravanex.scale.wsp.ble;

import android.content.Context;

import com.dravanex.scale.config.WspUserDeleteConfig;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.wsp.model.send.VisitUser;
import com.dravanex.standin.StandInDevice;

import java.util.List;

public class ScaleWspBleService extends StandInDevice {

    private static final ScaleWspBleService SERVICE = new ScaleWspBleService();

    private List<VisitUser> deleteUser;

    private ScaleWspBleService() {
    }

    public static ScaleWspBleService getInstance() {
        return SERVICE;
    }

    public static void start(Context context, BleScale bleScale, BleUser bleUser) {
        SERVICE.deleteUser = WspUserDeleteConfig.getInstance().getDeleteUser();
        WspUserDeleteConfig.getInstance().setDeleteUser(null);
        SERVICE.connect(context, bleScale, bleUser);
    }

    /**
     * The users to delete it was started with, or null.
     */
    public List<VisitUser> getDeleteUser() {
        return deleteUser;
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
     * The recalibrated visitor measurement would go to the scale; the stand-in talks to none.
     */
    public static void sendAdjustVisitorData(Context context, ScaleMeasuredBean bean) {
    }
}
