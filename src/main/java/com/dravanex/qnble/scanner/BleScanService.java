package com.dravanex.qnble.scanner;

import android.content.Context;

/**
 * Runs the LE scan and broadcasts each hit as a {@link ScanResult} ("action_device_appear" with
 * extra "extra_device_appear"), and the scan's start, stop and failure.
 */
public class BleScanService {

    private BleScanService() {
    }

    /**
     * @param id          tags the scan
     * @param notCheckGPS skip the location checks
     */
    public static void startScan(Context context, String id, boolean notCheckGPS) {
        // LATER
    }

    public static void stop(Context context) {
        // LATER
    }
}
