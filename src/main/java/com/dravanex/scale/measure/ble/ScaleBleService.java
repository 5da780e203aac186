package com.dravanex.scale.measure.ble;

import android.content.Context;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

/**
 * Connection service for ordinary BLE scales (categories 100, 127 and 130). One connection at a
 * time.
 */
public class ScaleBleService {

    private ScaleBleService() {
    }

    public static void start(Context context, BleScale bleScale, BleUser bleUser) {
    }

    public static void stop(Context context) {
    }
}
