/*
 * Translates Android broadcasts for a kitchen scale into QNBleKitchenDataListener calls: the
 * weight, connection-state and generic error actions each map to one callback. setDevice must be
 * called before broadcasts arrive, or every broadcast is dropped. Only the action string and the
 * device-address extra decide routing; the payload comes from intent extras, which default to 0 or
 * false when absent.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravanex.scale.constant.BleConst;
import com.dravanex.scale.constant.DecoderConst;
import com.qn.device.listener.QNBleKitchenDataListener;

/**
 * Hands the kitchen scale's readings, connection state and errors to the kitchen listener.
 * Broadcasts for another device than the one set are ignored.
 */
public class KitchenEventReceiver extends BroadcastReceiver {

    /**
     * Error code extra of the generic error broadcast.
     */
    static final String EXTRA_ERROR_CODE = "com.dravanex.ble.EXTRA_ERROR_CODE";

    private final QNBleKitchenDataListener listener;
    /**
     * Not final, so setDevice can point the receiver at a different kitchen scale.
     */
    private QNBleKitchenDevice device;

    public KitchenEventReceiver(QNBleKitchenDataListener listener) {
        this.listener = listener;
    }

    public void setDevice(QNBleKitchenDevice device) {
        this.device = device;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null || listener == null || device == null) {
            return;
        }
        String mac = intent.getStringExtra(BleConst.EXTRA_DEVICE_ADDRESS);
        // A broadcast with no address extra still passes and is reported against the set device;
        // only a differing address is filtered. The comparison is case-sensitive, so a lowercase
        // form of the same mac is dropped.
        if (mac != null && !mac.equals(device.getMac())) {
            return;
        }
        switch (intent.getAction()) {
            case DecoderConst.BROADCAST_GET_FOOD_SCALE_DATA:
                listener.onGetBleKitchenWeight(device,
                        intent.getDoubleExtra(DecoderConst.EXTRA_WEIGHT, 0),
                        intent.getBooleanExtra(DecoderConst.EXTRA_IS_WEIGHT_PEEL, false),
                        intent.getBooleanExtra(DecoderConst.EXTRA_IS_WEIGHT_NEGATIVE, false),
                        intent.getBooleanExtra(DecoderConst.EXTRA_IS_WEIGHT_OVERLOAD, false),
                        intent.getBooleanExtra(DecoderConst.EXTRA_IS_STEADY, false));
                break;
            case BleConst.BROADCAST_CONNECTION_STATE:
                // A missing state extra is reported as 0.
                listener.onBleKitchenConnectionChange(device, intent.getIntExtra(BleConst.EXTRA_CONNECTION_STATE, 0));
                break;
            case "com.dravanex.ble.BROADCAST_ERROR":
                // A missing error code is reported as 0.
                listener.onBleKitchenError(device, intent.getIntExtra(EXTRA_ERROR_CODE, 0));
                break;
            default:
                break;
        }
    }
}
