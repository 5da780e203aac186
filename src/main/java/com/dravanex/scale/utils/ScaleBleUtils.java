package com.dravanex.scale.utils;

import com.dravanex.qnble.scanner.ScanResult;

/**
 * Reads what a scale advertises: whether a scan result is one of this SDK's scales, its category
 * (see {@code ScaleType}) and, for one-to-one broadcast scales, whether it is already connected.
 */
public class ScaleBleUtils {

    private ScaleBleUtils() {
    }

    public static boolean isQNScale(ScanResult scanResult) {
        return false;
    }

    public static int checkScaleType(ScanResult scanResult) {
        return 0;
    }

    public static boolean checkoutBroadCastConnected(ScanResult scanResult) {
        return false;
    }
}
