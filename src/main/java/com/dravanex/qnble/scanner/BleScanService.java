/*
 * Owns the single running LE scan as a static callback guarded by the class lock, and reports the
 * scan's life to in-process receivers through LocalBroadcastManager. startScan always tears down a
 * previous scan first. It then either broadcasts a failure, or broadcasts the start and begins
 * scanning with the mode from ScanConfigManager. stop ends the scan and broadcasts the stop, and
 * each hit is rebuilt from its raw advertisement bytes as this package's ScanResult before it is
 * broadcast.
 */
package com.dravanex.qnble.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.qnble.utils.BleUtils;
import com.dravanex.qnble.utils.QNLogUtils;

/**
 * Runs the LE scan and broadcasts each hit as a {@link ScanResult} ("action_device_appear" with
 * extra "extra_device_appear"), and the scan's start, stop and failure ("extra_scan_fail" holds
 * the ScanCallback error code).
 */
public class BleScanService {

    /**
     * The scan in progress, or null; it is read and written only under the class lock, in
     * startScan, stop and onScanFailed.
     */
    private static LeCallback current;

    private BleScanService() {
    }

    /**
     * Starts a scan, replacing a running one. Fails when the adapter offers no LE scanner or, unless
     * notCheckGPS, the location permission is missing.
     *
     * @param id          tags the scan
     * @param notCheckGPS skip the location checks
     */
    public static synchronized void startScan(Context context, String id, boolean notCheckGPS) {
        Context app = context.getApplicationContext();
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(app);
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        // The old scan is stopped even when the new one cannot start, so after a failed start no
        // scan runs.
        if (current != null) {
            current.scanner.stopScan(current);
            current = null;
        }
        // The scanner is null when there is no adapter or the adapter is switched off. Both cases,
        // and a missing location permission when the checks are on, report
        // SCAN_FAILED_INTERNAL_ERROR with no scan running.
        if (scanner == null || (!notCheckGPS && !BleUtils.hasLocationPermission(app))) {
            QNLogUtils.logAndWrite("BleScanService", "startScan--无法开始扫描 " + id);
            send(app, new Intent("action_scan_fail").putExtra("extra_scan_fail", ScanCallback.SCAN_FAILED_INTERNAL_ERROR));
            return;
        }
        ScanConfig config = ScanConfigManager.getInstance().getConfig();
        ScanSettings settings = new ScanSettings.Builder().setScanMode(config.getScanMode()).build();
        current = new LeCallback(app, scanner);
        // Start goes out before the scanner may report its first hits.
        send(app, new Intent("action_start_scan"));
        QNLogUtils.log("BleScanService", "startScan--" + id);
        // No filters are passed, so every advertising device is reported.
        scanner.startScan(null, settings, current);
    }

    /**
     * Stops the running scan and broadcasts the stop; does nothing without a scan.
     */
    public static synchronized void stop(Context context) {
        if (current == null) {
            return;
        }
        current.scanner.stopScan(current);
        current = null;
        send(context.getApplicationContext(), new Intent("action_stop_scan"));
    }

    private static void send(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static class LeCallback extends ScanCallback {

        final Context context;

        /**
         * Kept so that stop and replacement call stopScan on the same scanner this callback was
         * started with.
         */
        final BluetoothLeScanner scanner;

        LeCallback(Context context, BluetoothLeScanner scanner) {
            this.context = context;
            this.scanner = scanner;
        }

        @Override
        public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
            android.bluetooth.le.ScanRecord record = result.getScanRecord();
            ScanResult hit = new ScanResult(result.getDevice(),
                    record == null ? null : ScanRecord.parseFromBytes(record.getBytes()), result.getRssi());
            send(context, new Intent("action_device_appear").putExtra("extra_device_appear", hit));
        }

        @Override
        public void onScanFailed(int errorCode) {
            synchronized (BleScanService.class) {
                // Only the failed callback itself is cleared, so a failure from a scan that was
                // already replaced does not drop the newer scan; the failure broadcast still goes
                // out.
                if (current == this) {
                    current = null;
                }
            }
            send(context, new Intent("action_scan_fail").putExtra("extra_scan_fail", errorCode));
        }
    }
}
