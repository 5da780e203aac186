/*
 * Three static checks that sort a scan hit: whether it is usable at all, and whether it is another
 * scale family or another kind of device.
 */
package app.scan.core.util;

import android.bluetooth.BluetoothAdapter;

import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.utils.ScaleBleUtils;

/**
 * Checks on a scan hit before it becomes a device.
 */
public class ScanFilter {

    private ScanFilter() {
    }

    /**
     * A usable hit: it has a device with a valid address and an advertisement.
     */
    public static boolean matches(ScanResult scanResult) {
        // The null checks come first so the later calls never see null. The address check uses
        // BluetoothAdapter's format test.
        return scanResult != null && scanResult.getScanRecord() != null
                && BluetoothAdapter.checkBluetoothAddress(scanResult.getMac());
    }

    /**
     * A scale of a family other than the QN advertisement; no other family is supported.
     */
    public static boolean isSupportedScale(ScanResult scanResult) {
        // Always returns false, so no hit is ever treated as another scale family.
        return false;
    }

    /**
     * A device other than a scale: the tape ruler.
     */
    public static boolean isSupportedDevice(ScanResult scanResult) {
        // The category comes from ScaleBleUtils, and any category other than ruler gives false.
        return ScaleBleUtils.checkScaleType(scanResult) == ScaleBleUtils.CATEGORY_RULER;
    }
}
