package app.scan.core.util;

import android.bluetooth.BluetoothAdapter;

import com.dravanex.qnble.scanner.ScanResult;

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
        return scanResult != null && scanResult.getScanRecord() != null
                && BluetoothAdapter.checkBluetoothAddress(scanResult.getMac());
    }

    /**
     * A scale of a family other than the QN advertisement.
     */
    public static boolean isSupportedScale(ScanResult scanResult) {
        // LATER
        return false;
    }

    /**
     * A device other than a scale.
     */
    public static boolean isSupportedDevice(ScanResult scanResult) {
        // LATER
        return false;
    }
}
