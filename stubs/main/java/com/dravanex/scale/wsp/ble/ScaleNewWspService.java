/*
 * Stand-in (not the real thing) for the device-side service of the newer Wi-Fi scales (category
 * 132), whose protocol is not in this project. QNBleApi connects those scales through
 * ScaleWspBleService, so this answers from whether that service holds a connection.
 */
package com.dravanex.scale.wsp.ble;

import android.content.Context;

import java.util.List;

public class ScaleNewWspService {

    private ScaleNewWspService() {
    }

    /**
     * Accepted only while the Wi-Fi scale connection is held.
     */
    public static boolean deleteUser(Context context, List<Integer> deleteIndexList) {
        return ScaleWspBleService.getInstance().isConnected();
    }
}
