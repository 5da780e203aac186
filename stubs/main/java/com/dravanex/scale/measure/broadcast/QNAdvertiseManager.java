/*
 * Stand-in (not the real thing) for the enhanced advertising that talks to broadcast scales, whose
 * advertising format is not in this project. It sends nothing over the air: it keeps the unit it was
 * asked to advertise and reports start success when Bluetooth is on, failure otherwise.
 */
package com.dravanex.scale.measure.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.dravanex.scale.decoder.AdvertiseStatusCallback;

public class QNAdvertiseManager {

    private static volatile QNAdvertiseManager instance;

    private AdvertiseStatusCallback callback;
    private int unit;
    private boolean advertising;

    private QNAdvertiseManager() {
    }

    /**
     * Returns the one manager; the callback given replaces the one given before.
     */
    public static QNAdvertiseManager getInstance(AdvertiseStatusCallback callback) {
        if (instance == null) {
            synchronized (QNAdvertiseManager.class) {
                if (instance == null) {
                    instance = new QNAdvertiseManager();
                }
            }
        }
        instance.callback = callback;
        return instance;
    }

    public void advertise(Context context, String mac, String modelId, int unit) {
        this.unit = unit;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        advertising = adapter != null && adapter.isEnabled();
        if (callback == null) {
            return;
        }
        if (advertising) {
            callback.onStartSuccess();
        } else {
            callback.onStartFailure();
        }
    }

    public void stop(Context context) {
        advertising = false;
    }

    public boolean isAdvertising() {
        return advertising;
    }

    public int getUnit() {
        return unit;
    }
}
