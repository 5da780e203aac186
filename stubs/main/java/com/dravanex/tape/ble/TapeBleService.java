/*
 * Stand-in (not the real thing) for the device-side service of the tape ruler, whose protocol is
 * not in this project. It keeps the user it was started with, reports the connection state through
 * the project's connection broadcast, and invents no measurements.
 */
package com.dravanex.tape.ble;

import android.content.Context;

import com.dravanex.standin.StandInDevice;
import com.dravanex.tape.model.TapeUser;

public class TapeBleService extends StandInDevice {

    private static final TapeBleService SERVICE = new TapeBleService();

    private TapeUser user;

    private TapeBleService() {
    }

    public static TapeBleService getInstance() {
        return SERVICE;
    }

    public static void start(Context context, TapeUser user) {
        SERVICE.user = user;
        SERVICE.connect(context, user.getMac());
    }

    public static void stop(Context context) {
        SERVICE.disconnect();
    }

    public TapeUser getUser() {
        return user;
    }
}
