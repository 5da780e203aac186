/*
 * Stand-in (not the real thing) for the device-side service of the height station, whose protocol
 * is not in this project. It keeps what it was started with, reports the connection state through
 * the project's connection broadcast, and invents no measurements.
 */
package com.dravanex.heightscale.ble;

import android.content.Context;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.standin.StandInDevice;

public class HeightScaleBleService extends StandInDevice {

    private static final HeightScaleBleService SERVICE = new HeightScaleBleService();

    private HeightScaleBleService() {
    }

    public static HeightScaleBleService getInstance() {
        return SERVICE;
    }

    public static void start(Context context, BleScale bleScale, BleUser bleUser) {
        SERVICE.connect(context, bleScale, bleUser);
    }

    public static void stop(Context context) {
        SERVICE.disconnect();
    }
}
