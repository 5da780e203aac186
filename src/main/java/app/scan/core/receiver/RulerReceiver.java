/*
 * Passes connection-state broadcasts for the ruler held in device on to the listener, as the raw
 * state number. register must be called before any broadcast arrives. listener and device must
 * both be set, or onReceive drops everything.
 */
package app.scan.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.scale.constant.BleConst;
import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.out.QNBleRulerDevice;

/**
 * Reports the connection state of the tape ruler being connected to the app's
 * {@link QNBleRulerListener}.
 */
public class RulerReceiver extends BroadcastReceiver {

    private QNBleRulerListener listener;

    private QNBleRulerDevice device;

    public void setListener(QNBleRulerListener listener) {
        this.listener = listener;
    }

    public QNBleRulerDevice getDevice() {
        return device;
    }

    public void setDevice(QNBleRulerDevice device) {
        this.device = device;
    }

    /**
     * Registers for the connection broadcast through LocalBroadcastManager.
     */
    public void register(Context context) {
        // Only broadcasts sent through the same LocalBroadcastManager reach this receiver;
        // system-wide broadcasts do not.
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(this, new IntentFilter(BleConst.BROADCAST_CONNECTION_STATE));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        QNBleRulerListener curListener = listener;
        QNBleRulerDevice curDevice = device;
        if (curListener == null || curDevice == null || intent == null
                || !BleConst.BROADCAST_CONNECTION_STATE.equals(intent.getAction())) {
            return;
        }
        String mac = intent.getStringExtra(BleConst.EXTRA_DEVICE_ADDRESS);
        // A broadcast without an address extra passes. The case-insensitive match keeps out
        // broadcasts for other devices.
        if (mac != null && !mac.equalsIgnoreCase(curDevice.getMac())) {
            return;
        }
        int state = intent.getIntExtra(BleConst.EXTRA_CONNECTION_STATE, -1);
        // Only states from STATE_DISCONNECTED to STATE_CONNECT_ERROR inclusive are forwarded;
        // every other state is dropped.
        if (state >= BleConst.STATE_DISCONNECTED && state <= BleConst.STATE_CONNECT_ERROR) {
            curListener.onRulerConnectionChange(curDevice, state);
        }
    }
}
