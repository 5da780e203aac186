/*
 * Maps each connection-related broadcast action to a QNBleConnectionChangeListener callback for
 * the current device. The state broadcast goes through onConnectionState, which picks the callback
 * from the state extra. Both setListener and setDevice must have been called, or every broadcast
 * is dropped. The Wi-Fi config is only stored and handed back here and is never read inside this
 * class.
 */
package app.scan.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravanex.scale.constant.BleConst;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNWiFiConfig;

/**
 * Turns the connection broadcasts of the services into {@link QNBleConnectionChangeListener}
 * calls for the device being connected. Broadcasts for another address are ignored. It also keeps
 * the Wi-Fi settings given with connectDeviceSetWiFi until the connection reads them.
 */
public class ConnectionReceiver extends BroadcastReceiver {

    private static final String EXTRA_ERROR_CODE = "com.dravanex.ble.EXTRA_ERROR_CODE";

    private QNBleConnectionChangeListener listener;

    private QNBleDevice device;

    private QNWiFiConfig wifiConfig;

    public void setListener(QNBleConnectionChangeListener listener) {
        this.listener = listener;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public QNWiFiConfig getWifiConfig() {
        return wifiConfig;
    }

    public void setWifiConfig(QNWiFiConfig wifiConfig) {
        this.wifiConfig = wifiConfig;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The fields are read once into locals, so the null check and all callbacks use the same
        // listener and device even if a setter runs meanwhile.
        QNBleConnectionChangeListener curListener = listener;
        QNBleDevice curDevice = device;
        if (curListener == null || curDevice == null || intent == null || intent.getAction() == null) {
            return;
        }
        String mac = intent.getStringExtra(BleConst.EXTRA_DEVICE_ADDRESS);
        // A broadcast without an address extra is not filtered out and is reported for the current
        // device. The address match ignores case, so aa:bb and AA:BB are the same device.
        if (mac != null && !mac.equalsIgnoreCase(curDevice.getMac())) {
            return;
        }
        switch (intent.getAction()) {
            case BleConst.BROADCAST_CONNECTION_STATE:
                onConnectionState(curListener, curDevice, intent);
                break;
            case "com.dravanex.ble.BROADCAST_SERVICES_DISCOVERED":
                curListener.onServiceSearchComplete(curDevice);
                break;
            case "com.dravanex.ble.BROADCAST_ON_START_INTERACTING":
                curListener.onStartInteracting(curDevice);
                break;
            case "com.dravanex.ble.BROADCAST_ERROR":
                // A missing error code is reported as 0.
                curListener.onConnectError(curDevice, intent.getIntExtra(EXTRA_ERROR_CODE, 0));
                break;
            default:
                break;
        }
    }

    /**
     * Only the connection states (below 5) are reported here; measurement states go to the data
     * receiver.
     */
    private void onConnectionState(QNBleConnectionChangeListener curListener, QNBleDevice curDevice, Intent intent) {
        // Defaults to -1 when the extra is absent; any value no case lists goes to default and is
        // ignored.
        int state = intent.getIntExtra(BleConst.EXTRA_CONNECTION_STATE, -1);
        switch (state) {
            case BleConst.STATE_CONNECTING:
                curListener.onConnecting(curDevice);
                break;
            case BleConst.STATE_CONNECTED:
                curListener.onConnected(curDevice);
                break;
            case BleConst.STATE_DISCONNECTING:
                curListener.onDisconnecting(curDevice);
                break;
            case BleConst.STATE_DISCONNECTED:
                curListener.onDisconnected(curDevice);
                break;
            case BleConst.STATE_CONNECT_ERROR:
                curListener.onConnectError(curDevice, intent.getIntExtra(EXTRA_ERROR_CODE, 0));
                break;
            default:
                break;
        }
    }
}
