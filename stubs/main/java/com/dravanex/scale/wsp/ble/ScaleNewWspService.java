/*
 * Stand-in (not the real thing) for the device-side service of the newer Wi-Fi scales, whose
 * protocol is not in this project. Nothing in the project starts it, so it never holds a
 * connection and refuses its calls.
 */
package com.dravanex.scale.wsp.ble;

import android.content.Context;

import java.util.List;

public class ScaleNewWspService {

    private ScaleNewWspService() {
    }

    /**
     * Always false: no connection is ever held.
     */
    public static boolean deleteUser(Context context, List<Integer> deleteIndexList) {
        return false;
    }
}
