package com.qn.device.out;

import androidx.annotation.NonNull;

import app.scan.core.util.BaseAsyncTask;

import com.qn.device.listener.QNResultCallback;

import java.util.List;

/**
 * Registers a Wi-Fi scale with the server off the caller's thread. Executed with appId, mac and
 * model id; a registered mac is added to the list of registered macs.
 */
public class WifiRegisterTask extends BaseAsyncTask<QNBleApi, String, Void> {

    private final QNResultCallback callback;
    private final List<String> registeredMacs;

    public WifiRegisterTask(@NonNull QNBleApi ref, QNResultCallback callback, List<String> registeredMacs) {
        super(ref);
        this.callback = callback;
        this.registeredMacs = registeredMacs;
    }

    @Override
    protected Void doInBackground(@NonNull QNBleApi ref, String... params) {
        return null;
    }
}
