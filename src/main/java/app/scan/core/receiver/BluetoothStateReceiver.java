/*
 * Receives the system ACTION_STATE_CHANGED broadcast and turns BluetoothAdapter's state extra into
 * a QNBLEState for the listener given to setListener. Nothing is reported until a listener is set,
 * and intents with any other action are dropped.
 */
package app.scan.core.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.constant.QNBLEState;
import com.qn.device.listener.QNBleStateListener;

/**
 * Forwards the system's Bluetooth on/off changes to the app's {@link QNBleStateListener}. The
 * turning-on and turning-off steps are not reported.
 */
public class BluetoothStateReceiver extends BroadcastReceiver {

    private QNBleStateListener listener;

    public void setListener(QNBleStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || intent == null || !BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        // A missing extra reads as ERROR, which falls to the default branch and is reported as
        // Unknown.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        switch (state) {
            case BluetoothAdapter.STATE_ON:
                listener.onBleSystemState(QNBLEState.PoweredOn);
                break;
            case BluetoothAdapter.STATE_OFF:
                listener.onBleSystemState(QNBLEState.PoweredOff);
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
            case BluetoothAdapter.STATE_TURNING_OFF:
                break;
            default:
                listener.onBleSystemState(QNBLEState.Unknown);
                break;
        }
    }
}
