/*
 * Turns the scan service's in-process broadcasts into discovery-listener calls and keeps the scan
 * state those calls imply. A start broadcast reads the config again, arms an optional timeout on
 * the handler and reports the start. Stop and failure clear the scanning flag. Each device-appear
 * broadcast is queued, together with this receiver, on one shared worker thread. stop() and the
 * timeout both end the scan through BleScanService.stop, whose stop broadcast then comes back here
 * and reaches onStopScan.
 */
package app.scan.receiver;

import app.scan.core.config.ConfigManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.ScanResult;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNConfig;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Receives the scan broadcasts of {@link BleScanService}. Start, stop and failure go to the
 * discovery listener; each device-appear broadcast is checked by a {@link DeviceFoundTask} on a
 * worker thread, which posts what passes to {@link #handler}.
 */
public class DeviceScanner extends BroadcastReceiver {

    /**
     * All instances share this one daemon thread, so found devices are checked one at a time in
     * arrival order, off the receiving thread, and the thread never keeps the process alive.
     */
    private static final Executor FOUND_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "DeviceScanner");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * True between the scan's start and its stop or failure.
     */
    volatile boolean scanning;

    /**
     * The config in force when the scan started.
     */
    volatile QNConfig qnConfig;

    final Handler handler;

    private final QNBleDeviceDiscoveryListener listener;

    private final Context context;

    /**
     * Ends a scan that has a duration in qnConfig.
     */
    private final Runnable timeout = this::stop;

    /**
     * The application context is kept, so the receiver does not hold on to the caller's context.
     * The config is read here so that qnConfig has a value before the first start broadcast
     * arrives.
     */
    public DeviceScanner(QNBleDeviceDiscoveryListener listener, Handler handler, Context context) {
        this.listener = listener;
        this.handler = handler;
        this.context = context.getApplicationContext();
        this.qnConfig = ConfigManager.getInstance().getConfig();
    }

    /**
     * Stops the scan; results still in flight are dropped.
     */
    public void stop() {
        scanning = false;
        // Removing the timeout keeps a timer armed for this scan from ending a later one.
        handler.removeCallbacks(timeout);
        BleScanService.stop(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or a null action is ignored.
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case "action_device_appear":
                FOUND_EXECUTOR.execute(new DeviceFoundTask(this, intent, context));
                break;
            case "action_start_scan":
                // The config is read again at every start, so a changed duration applies from the
                // next scan on.
                qnConfig = ConfigManager.getInstance().getConfig();
                scanning = true;
                // Any timeout left from an earlier start is removed first, so at most one is
                // pending. With a null config or a duration of 0 or less, none is armed and the
                // scan runs until it is stopped; a duration of 10000 ends the scan 10000 ms after
                // this broadcast, through stop().
                handler.removeCallbacks(timeout);
                if (qnConfig != null && qnConfig.getDuration() > 0) {
                    handler.postDelayed(timeout, qnConfig.getDuration());
                }
                listener.onStartScan();
                break;
            case "action_stop_scan":
                scanning = false;
                listener.onStopScan();
                break;
            case "action_scan_fail":
                scanning = false;
                handler.removeCallbacks(timeout);
                // A failure broadcast without the extra reports code 0.
                listener.onScanFail(intent.getIntExtra("extra_scan_fail", 0));
                break;
            default:
                break;
        }
    }

    /**
     * Whether a result must be dropped although it passed the type checks.
     */
    static boolean shouldFilter(DeviceScanner scanner, ScanResult scanResult) {
        // The advertising format (ScaleBleUtils) marks no device as one to hide, so none is dropped.
        return false;
    }

    /**
     * The type reported with a found device: the device's own type, 0 without a device.
     */
    static int getScaleType(DeviceScanner scanner, QNBleDevice bleDevice) {
        return bleDevice == null ? 0 : bleDevice.getDeviceType();
    }
}
