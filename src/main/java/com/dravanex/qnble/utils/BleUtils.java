/*
 * Static checks of the phone's Bluetooth setup, each reading system services or permission state
 * again on every call, plus the process-wide ignore-advertise switch. The support check, the
 * enabled check and BleScanService's start all share the adapter lookup. The permission checks
 * pick their permission set from the SDK level, and for Bluetooth also from the app's target SDK.
 */
package com.dravanex.qnble.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

/**
 * Checks of the phone's Bluetooth environment: BLE support, adapter state, permissions and
 * location services.
 */
public class BleUtils {

    /**
     * Set through QNBleApi.setIgnoreAdvertise; while set, no enhanced advertising starts.
     */
    private static volatile boolean ignoreAdvertise;

    private BleUtils() {
    }

    /**
     * A volatile write, seen by the next isIgnoreAdvertise call on any thread.
     */
    public static void setIgnoreAdvertise(boolean ignore) {
        ignoreAdvertise = ignore;
    }

    public static boolean isIgnoreAdvertise() {
        return ignoreAdvertise;
    }

    /**
     * @return the system adapter, or null when the phone has no Bluetooth
     */
    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Also null when the system returns no BluetoothManager.
        return manager == null ? null : manager.getAdapter();
    }

    /**
     * The phone declares the BLE feature and has an adapter.
     */
    public static boolean isSupportBLE(Context context) {
        if (context == null) {
            return false;
        }
        // Both the declared feature and an adapter are required; a phone with the feature but no
        // adapter reports false.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && getBluetoothAdapter(context) != null;
    }

    /**
     * The Bluetooth adapter is switched on.
     */
    public static boolean isEnable(Context context) {
        BluetoothAdapter adapter = getBluetoothAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    /**
     * The phone runs Android 12 or later and the app targets it, so Bluetooth scanning is governed
     * by the Bluetooth permissions instead of location.
     */
    public static boolean isRunOnAndroid12Mode(Context context) {
        // Both conditions are needed: on Android 12 with an older target SDK, false is returned
        // and the classic permissions still apply.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.S;
    }

    /**
     * In Android 12 mode the scan and connect permissions are needed, before it the classic
     * Bluetooth permissions.
     */
    public static boolean hasBlePermission(Context context) {
        if (isRunOnAndroid12Mode(context)) {
            // Both permissions must be granted; if either is missing the result is false.
            return isGranted(context, Manifest.permission.BLUETOOTH_SCAN)
                    && isGranted(context, Manifest.permission.BLUETOOTH_CONNECT);
        }
        return isGranted(context, Manifest.permission.BLUETOOTH)
                && isGranted(context, Manifest.permission.BLUETOOTH_ADMIN);
    }

    /**
     * From Android 10 a BLE scan needs fine location; before it coarse location is enough.
     */
    public static boolean hasLocationPermission(Context context) {
        // Fine location is enough on every version; coarse location counts only below Android 10.
        if (isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return true;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Location services are switched on.
     */
    public static boolean isLocationOpen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        // From Android 9 the single location switch is read; before that, either the GPS or the
        // network provider being on counts as open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private static boolean isGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
