/*
 * Routes firmware upgrade broadcasts to QNBleOTAListener, but only for devices registered with
 * addDevice and looked up by mac. The upgrading set holds macs that sent a start and have not yet
 * completed or failed. This lets a later generic error be turned into onOTAFailed exactly once.
 * Devices are never removed from the map.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravanex.scale.constant.BleConst;
import com.dravanex.scale.constant.DecoderConst;
import com.qn.device.listener.QNBleOTAListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Hands the firmware upgrade progress of the added devices to the OTA listener. A generic error
 * during the upgrade (started, not yet completed or failed) is reported as a failed upgrade.
 */
public class OtaEventReceiver extends BroadcastReceiver {

    private final QNBleOTAListener listener;
    /**
     * Keyed by mac; adding a second device with the same mac replaces the first.
     */
    private final Map<String, QNBleDevice> devices = new HashMap<>();
    private final Set<String> upgrading = new HashSet<>();

    public OtaEventReceiver(QNBleOTAListener listener) {
        this.listener = listener;
    }

    public void addDevice(QNBleDevice device) {
        if (device != null) {
            devices.put(device.getMac(), device);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null || listener == null) {
            return;
        }
        // A missing address extra looks up the null key, which matches only a device added with a
        // null mac.
        QNBleDevice device = devices.get(intent.getStringExtra(BleConst.EXTRA_DEVICE_ADDRESS));
        if (device == null) {
            return;
        }
        switch (intent.getAction()) {
            case "action_ota_start":
                // Recorded so that the generic error case below can tell whether this device is
                // mid-upgrade.
                upgrading.add(device.getMac());
                listener.onOTAStart(device);
                break;
            case "action_ota_upgrading":
                listener.onOTAUpgrading(device);
                break;
            case "action_ota_completed":
                // Cleared so that a later generic error is not reported as a second failure.
                upgrading.remove(device.getMac());
                listener.onOTACompleted(device);
                break;
            case "action_ota_progress":
                listener.onOTAProgress(device, intent.getIntExtra(DecoderConst.EXTRA_OTA_PROGRESS, 0));
                break;
            case "action_ota_failed":
                upgrading.remove(device.getMac());
                // A missing error code is reported as 0.
                listener.onOTAFailed(device, intent.getIntExtra(KitchenEventReceiver.EXTRA_ERROR_CODE, 0));
                break;
            case "com.dravanex.ble.BROADCAST_ERROR":
                // remove returns true only while the mac is mid-upgrade, so an error before start
                // or after completion or failure reports nothing, and a repeated error for the
                // same upgrade reports nothing either.
                if (upgrading.remove(device.getMac())) {
                    listener.onOTAFailed(device, intent.getIntExtra(KitchenEventReceiver.EXTRA_ERROR_CODE, 0));
                }
                break;
            default:
                break;
        }
    }
}
