/*
 * Posts a device registration request on a background thread and reports the outcome through a
 * QNResultCallback. doInBackground takes appId, mac and model id as params[0], params[1] and
 * params[2], keeps the mac in a field, and turns any exception from the request into false.
 * onPostExecute maps that boolean to a CheckStatus, adds the mac to the caller's list on success,
 * and stores the status in QNBleApi.lastStatus before calling back. The mac field is written in
 * doInBackground and read in onPostExecute, so one instance carries it from the request to the
 * result.
 */
package com.qn.device.out;

import androidx.annotation.NonNull;

import app.scan.core.util.BaseAsyncTask;
import app.scan.core.util.ServerRequester;

import com.dravanex.qnble.utils.QNLogUtils;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;

import java.util.List;

/**
 * Registers a Wi-Fi scale with the server off the caller's thread. Executed with appId, mac and
 * model id; a registered mac is added to the list of registered macs. The result is reported on
 * the main thread.
 */
public class WifiRegisterTask extends BaseAsyncTask<QNBleApi, String, Boolean> {

    /**
     * Path of the device registration request.
     */
    public static final String PATH_REGISTER = "/device/register";

    private final QNResultCallback callback;
    /**
     * List owned by the caller; this task only appends to it, and only after a successful request.
     */
    private final List<String> registeredMacs;
    private String mac;

    public WifiRegisterTask(@NonNull QNBleApi ref, QNResultCallback callback, List<String> registeredMacs) {
        super(ref);
        this.callback = callback;
        this.registeredMacs = registeredMacs;
    }

    @Override
    protected Boolean doInBackground(@NonNull QNBleApi ref, String... params) {
        // Read outside the try, so fewer than two params throws here instead of becoming a false
        // result.
        mac = params[1];
        try {
            ServerRequester.post(PATH_REGISTER, "appId", params[0], "mac", params[1], "modelId", params[2]);
            return true;
        } catch (Exception e) {
            QNLogUtils.logAndWrite("WifiRegisterTask", "register failed: " + e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(@NonNull QNBleApi ref, Boolean registered) {
        CheckStatus status = registered ? CheckStatus.OK : CheckStatus.ERROR_REGISTER_DEVICE;
        // The contains check keeps the list free of duplicates when the same mac is registered
        // twice.
        if (registered && !registeredMacs.contains(mac)) {
            registeredMacs.add(mac);
        }
        // Stored before the callback runs, so code inside onResult that reads lastStatus already
        // sees this result.
        QNBleApi.lastStatus = status;
        callback.onResult(status.getCode(), status.getMsg());
    }
}
