/*
 * Turns the decoder's broadcast intents into calls on the app's scale listener. Devices are
 * registered by MAC through the constructor and addDevice, and each intent is matched to one of
 * them by its address extra. The current user, replaceable with setUser, is needed only for
 * register results. Which callbacks can be reached depends on the listener interfaces the single
 * listener object implements.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.constant.BleConst;
import com.dravanex.scale.constant.DecoderConst;
import com.qn.device.listener.QNScaleDataListener;
import com.qn.device.listener.QNUserScaleDataListener;
import com.qn.device.listener.QNWspScaleDataListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives the scale events beside the measurements (serial number, user register, visit, delete
 * and sync results, WSP bow and reset results) and hands each to the listener callback that fits
 * it. User-scale results reach a {@link QNUserScaleDataListener}, WSP results a
 * {@link QNWspScaleDataListener}; a listener of another type gets only the common callbacks.
 */
public class ScaleEventReceiver extends BroadcastReceiver {

    /**
     * Final and fixed at construction; with a null listener, every intent is ignored.
     */
    private final QNScaleDataListener listener;
    private QNUser user;
    /**
     * Keyed by MAC; adding a device whose MAC is already present replaces the earlier entry.
     */
    private final Map<String, QNBleDevice> devices = new HashMap<>();

    /**
     * A null default device is skipped, so the map can start empty and drop every event until
     * addDevice is called.
     */
    public ScaleEventReceiver(QNBleDevice defaultDevice, QNUser defaultUser, QNScaleDataListener listener) {
        addDevice(defaultDevice);
        this.user = defaultUser;
        this.listener = listener;
    }

    public void addDevice(QNBleDevice device) {
        if (device != null) {
            devices.put(device.getMac(), device);
        }
    }

    /**
     * Register results that arrive after this call use the new user.
     */
    public void setUser(QNUser user) {
        this.user = user;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null || listener == null) {
            return;
        }
        // Intents for an address not in the map are dropped without any callback.
        QNBleDevice device = devices.get(intent.getStringExtra(BleConst.EXTRA_DEVICE_ADDRESS));
        if (device == null) {
            return;
        }
        // Both casts are worked out up front, so a listener that implements both interfaces gets
        // the user-scale and the WSP callbacks.
        QNUserScaleDataListener userScaleListener = listener instanceof QNUserScaleDataListener ? (QNUserScaleDataListener) listener : null;
        QNWspScaleDataListener wspListener = listener instanceof QNWspScaleDataListener ? (QNWspScaleDataListener) listener : null;
        String action = intent.getAction();
        QNLogUtils.log("ScaleEventReceiver", "收到秤事件:" + action);
        switch (action) {
            case BleConst.BROADCAST_CONNECTION_STATE:
                // A missing state extra is reported as 0.
                listener.onScaleEventChange(device, intent.getIntExtra(BleConst.EXTRA_CONNECTION_STATE, 0));
                break;
            case DecoderConst.BROADCAST_GET_SN:
                listener.readSnComplete(device, intent.getStringExtra(DecoderConst.EXTRA_GET_SN));
                break;
            case DecoderConst.BROADCAST_GET_USER_REGISTER_DATA:
            case DecoderConst.BROADCAST_VA_USER_REGISTER_DATA:
                // The extra is the index the scale gave the user; 0 or less means it refused.
                if (userScaleListener != null && user != null) {
                    // A missing extra reads as -1 and so counts as a failure; for example, index 3
                    // gives success with a copy whose index is 3, while 0 gives failure with a
                    // copy that keeps the old index.
                    int userIndex = intent.getIntExtra(DecoderConst.EXTRA_USER_REGISTER_DATA, -1);
                    // A copy, so the user held here, and by the app, is not changed by the new
                    // index.
                    QNUser registered = user.copy();
                    if (userIndex > 0) {
                        registered.setIndex(userIndex);
                    }
                    userScaleListener.onRegisterUserResult(device, userIndex > 0, registered);
                }
                break;
            case DecoderConst.BROADCAST_GET_USER_VISIT_DATA:
            // The GET and VA actions of each pair are handled the same way.
            case DecoderConst.BROADCAST_VA_USER_VISIT_DATA:
                if (userScaleListener != null) {
                    userScaleListener.onVisitUserResult(device, intent.getBooleanExtra(DecoderConst.EXTRA_USER_VISIT_DATA, false));
                }
                break;
            case DecoderConst.BROADCAST_GET_USER_DELETE_DATA:
            case DecoderConst.BROADCAST_VA_USER_DELETE_DATA:
                if (userScaleListener != null) {
                    userScaleListener.onDeleteUserResult(device, intent.getBooleanExtra(DecoderConst.EXTRA_USER_DELETE_DATA, false));
                }
                break;
            // A user-defined delete is reported through the same onDeleteUserResult as a normal
            // delete.
            case DecoderConst.BROADCAST_GET_USER_DEFINED_DELETE_DATA:
                if (userScaleListener != null) {
                    userScaleListener.onDeleteUserResult(device, intent.getBooleanExtra(DecoderConst.EXTRA_USER_DEFINED_DELETE_DATA, false));
                }
                break;
            case DecoderConst.BROADCAST_ON_SYNC_USER_INFO_COMPLETE:
                if (userScaleListener != null) {
                    // A missing result reads as false and a missing index as 0.
                    userScaleListener.onSyncUserInfoResult(device, intent.getBooleanExtra(DecoderConst.EXTRA_ON_SYNC_USER_RESULT, false),
                            intent.getIntExtra(DecoderConst.EXTRA_ON_SYNC_USER_INDEX, 0));
                }
                break;
            case DecoderConst.BROADCAST_UPDATE_IDENTIFY_WEIGHT_RESULT:
                if (userScaleListener != null) {
                    userScaleListener.onUpdateIdentifyWeightResult(device, intent.getBooleanExtra(DecoderConst.EXTRA_UPDATE_IDENTIFY_WEIGHT, false));
                }
                break;
            case DecoderConst.BROADCAST_SET_USER_SCALE_CONFIG_RESULT:
                if (userScaleListener != null) {
                    userScaleListener.onSetUserScaleConfigResult(device, intent.getBooleanExtra(DecoderConst.EXTRA_SET_USER_SCALE_CONFIG_RESULT, false));
                }
                break;
            // WSP events produce no callback when the listener is not a QNWspScaleDataListener.
            case DecoderConst.BROADCAST_GET_WSP_BOW_LOCATION:
                if (wspListener != null) {
                    wspListener.wspLocationSyncStatus(device, intent.getBooleanExtra(DecoderConst.EXTRA_WSP_BOW_LOCATION, false));
                }
                break;
            case DecoderConst.BROADCAST_GET_WSP_BOW_SN:
                if (wspListener != null) {
                    wspListener.wspReadSnComplete(device, intent.getStringExtra(DecoderConst.EXTRA_GET_WSP_BOW_SN));
                }
                break;
            case DecoderConst.BROADCAST_GET_WSP_RESET_RESULT:
                if (wspListener != null) {
                    wspListener.wspResetResult(device, intent.getBooleanExtra(DecoderConst.EXTRA_GET_WSP_RESET_RESULT, false));
                }
                break;
            // Any action not listed above is ignored without a callback.
            default:
                break;
        }
    }
}
