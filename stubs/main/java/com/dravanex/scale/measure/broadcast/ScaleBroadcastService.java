/*
 * Stand-in (not the real thing) for the device-side service of broadcast scales, whose protocol is
 * not in this project. It keeps what it was started with, reports the connection state through the
 * project's connection broadcast, and invents no measurements.
 */
package com.dravanex.scale.measure.broadcast;

import android.content.Context;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.standin.StandInDevice;

public class ScaleBroadcastService extends StandInDevice {

    private static final ScaleBroadcastService SERVICE = new ScaleBroadcastService();

    private boolean notCheckGPS;

    private ScaleBroadcastService() {
    }

    public static ScaleBroadcastService getInstance() {
        return SERVICE;
    }

    public static void start(Context context, BleScale bleScale, BleUser bleUser, boolean isNotCheckGPS) {
        SERVICE.notCheckGPS = isNotCheckGPS;
        SERVICE.connect(context, bleScale, bleUser);
    }

    public static void stop(Context context) {
        SERVICE.disconnect();
    }

    public boolean isNotCheckGPS() {
        return notCheckGPS;
    }
}
