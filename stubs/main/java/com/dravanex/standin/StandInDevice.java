/*
 * Stand-in (not the real thing): shared connection-state code for the device-side service
 * stand-ins, whose protocols are not in this project. It talks to no device: it only reports
 * connecting, connected and disconnected through the project's connection broadcast.
 */
package com.dravanex.standin;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.scale.constant.BleConst;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

/**
 * Holds one stand-in connection, identified by the device's mac.
 */
public class StandInDevice {

    private Context context;
    private String mac;
    private boolean connected;
    private BleScale bleScale;
    private BleUser bleUser;

    /**
     * Keeps the scale and user it is started with, then connects to the scale's mac.
     */
    protected void connect(Context context, BleScale bleScale, BleUser bleUser) {
        this.bleScale = bleScale;
        this.bleUser = bleUser;
        connect(context, bleScale.getMac());
    }

    /**
     * Drops a connection already held, then reports connecting and connected for mac.
     */
    protected void connect(Context context, String mac) {
        disconnect();
        this.context = context.getApplicationContext();
        this.mac = mac;
        sendState(BleConst.STATE_CONNECTING);
        connected = true;
        sendState(BleConst.STATE_CONNECTED);
    }

    /**
     * Reports disconnected when a connection is held; does nothing otherwise.
     */
    protected void disconnect() {
        if (!connected) {
            return;
        }
        connected = false;
        sendState(BleConst.STATE_DISCONNECTED);
    }

    public boolean isConnected() {
        return connected;
    }

    public BleScale getBleScale() {
        return bleScale;
    }

    public BleUser getBleUser() {
        return bleUser;
    }

    private void sendState(int state) {
        Intent intent = new Intent(BleConst.BROADCAST_CONNECTION_STATE);
        intent.putExtra(BleConst.EXTRA_CONNECTION_STATE, state);
        intent.putExtra(BleConst.EXTRA_DEVICE_ADDRESS, mac);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
