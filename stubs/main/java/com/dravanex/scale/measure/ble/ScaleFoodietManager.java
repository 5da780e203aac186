/*
 * Stand-in (not the real thing) for the device-side service of kitchen scales, whose protocol is
 * not in this project. It keeps the scale it was started with and the kitchen settings the app
 * gave, reports the connection state through the project's connection broadcast, and invents no
 * measurements.
 */
package com.dravanex.scale.measure.ble;

import android.content.Context;

import com.dravanex.scale.model.BleScale;
import com.dravanex.standin.StandInDevice;
import com.qn.device.out.KitchenConfigManager;
import com.qn.device.out.QNBleKitchenConfig;

public class ScaleFoodietManager extends StandInDevice {

    private static volatile ScaleFoodietManager instance;

    private final Context context;
    private QNBleKitchenConfig kitchenConfig;

    private ScaleFoodietManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ScaleFoodietManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ScaleFoodietManager.class) {
                if (instance == null) {
                    instance = new ScaleFoodietManager(context);
                }
            }
        }
        return instance;
    }

    public void startConnect(BleScale bleScale) {
        kitchenConfig = KitchenConfigManager.getInstance().getConfig();
        connect(context, bleScale, null);
    }

    public void stopConnect() {
        disconnect();
    }

    public QNBleKitchenConfig getKitchenConfig() {
        return kitchenConfig;
    }
}
