/*
 * Runs one GATT link to a scale. connect starts the link, and service discovery queues a
 * notification-enable descriptor write for each requested characteristic plus a ready marker.
 * Reaching the marker broadcasts STATE_CONNECTED and calls the listener's onReady. write and read
 * then add operations to the same FIFO queue. next sends them one at a time, and each completion
 * callback posts next again, so at most one request is outstanding. Every GATT callback is posted
 * to the main-thread handler and, apart from reads, ignored when it belongs to a gatt this object
 * no longer holds.
 */
package com.dravanex.scale.measure.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.qnble.utils.BleUtils;
import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.constant.BleConst;

import java.util.ArrayDeque;
import java.util.UUID;

/**
 * One GATT connection to a scale, shared by the scale services: connects, discovers the services,
 * turns on the notifications, then runs writes and reads one at a time (the next goes out when
 * the previous one is answered). Connection states go out as {@link BleConst#BROADCAST_CONNECTION_STATE};
 * GATT callbacks are handled on the main thread.
 */
@SuppressLint("MissingPermission")
public class BleGattTransport extends BluetoothGattCallback {

    private static final String TAG = "BleGattTransport";

    /**
     * onReady is called once per connection, when next reaches the marker queued behind the
     * descriptor writes.
     */
    public interface Listener {
        /**
         * Services found and notifications on: the link is ready (STATE_CONNECTED was broadcast).
         */
        void onReady();

        /**
         * A notification, or the value of a read.
         */
        void onReceive(UUID uuid, byte[] data);
    }

    private final Context context;
    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Pending operations: a descriptor (notification on), a characteristic with data to write, or one to read. */
    private final ArrayDeque<Object[]> queue = new ArrayDeque<>();
    /**
     * busy takes the boolean the GATT call returned. A request the stack refuses leaves it false,
     * so the queue moves straight on.
     */
    private boolean busy;
    private UUID[] notifyUuids;
    private BluetoothGatt gatt;
    private String mac;

    public BleGattTransport(Context context, Listener listener) {
        // Only the application context is kept, so the transport holds no Activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void connect(String mac, UUID... notifyUuids) {
        this.mac = mac;
        // The notify uuids are used only when services are discovered.
        this.notifyUuids = notifyUuids;
        broadcastState(BleConst.STATE_CONNECTING);
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(context);
        // autoConnect is false, so this is one direct attempt. If there is no adapter or
        // connectGatt returns null, gatt stays null and later enqueued operations are dropped.
        gatt = adapter == null ? null : adapter.getRemoteDevice(mac).connectGatt(context, false, this);
        if (gatt == null) {
            broadcastState(BleConst.STATE_CONNECT_ERROR);
        }
    }

    /**
     * Queues a write to the characteristic uuid.
     */
    public void write(UUID uuid, byte[] data) {
        enqueue(new Object[]{uuid, data, Boolean.FALSE});
    }

    /**
     * Queues a read of the characteristic uuid; its value comes to {@link Listener#onReceive}.
     */
    public void read(UUID uuid) {
        enqueue(new Object[]{uuid, null, Boolean.TRUE});
    }

    /**
     * Disconnects and closes the link; broadcasts STATE_DISCONNECTED.
     */
    public void close() {
        // Posted callbacks are removed and gatt is cleared before disconnecting. This way, late
        // callbacks from this link fail the g != gatt check and cannot send a second state.
        // STATE_DISCONNECTED is therefore broadcast here directly.
        handler.removeCallbacksAndMessages(null);
        queue.clear();
        BluetoothGatt g = gatt;
        gatt = null;
        // Only a live link broadcasts, so a second close, or a close after a failed connect, sends
        // nothing.
        if (g != null) {
            broadcastState(BleConst.STATE_DISCONNECTING);
            g.disconnect();
            g.close();
            broadcastState(BleConst.STATE_DISCONNECTED);
        }
    }

    private void broadcast(Intent intent) {
        // Every broadcast carries the mac so receivers can tell which scale it concerns.
        intent.putExtra(BleConst.EXTRA_DEVICE_ADDRESS, mac);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void broadcastState(int state) {
        broadcast(new Intent(BleConst.BROADCAST_CONNECTION_STATE).putExtra(BleConst.EXTRA_CONNECTION_STATE, state));
    }

    private void enqueue(Object[] op) {
        // Before connect succeeds, or after close or a failure, operations are dropped silently.
        if (gatt == null) {
            return;
        }
        queue.add(op);
        // While a request is outstanding the operation only waits. The completion callback of that
        // request calls next.
        if (!busy) {
            next();
        }
    }

    private void next() {
        // next runs only when nothing is outstanding, either from enqueue with busy false or from
        // a completion callback, so it clears busy first.
        busy = false;
        BluetoothGatt g = gatt;
        // The loop continues past entries that start no request: the marker, an unknown
        // characteristic, or a refused call. It stops once a request is outstanding. For example,
        // with {d1, d2, marker}: d1 is accepted and the loop stops. onDescriptorWrite then sends
        // d2. Its completion reaches the marker, and the queue empties in that same pass.
        while (g != null && !queue.isEmpty() && !busy) {
            Object[] op = queue.poll();
            if (op[0] instanceof BluetoothGattDescriptor) {
                BluetoothGattDescriptor d = (BluetoothGattDescriptor) op[0];
                // Both steps are needed: setCharacteristicNotification lets Android deliver the
                // notifications, and the descriptor write switches them on at the scale.
                g.setCharacteristicNotification(d.getCharacteristic(), true);
                d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                busy = g.writeDescriptor(d);
            } else if (op[0] == null) {
                broadcastState(BleConst.STATE_CONNECTED);
                listener.onReady();
            } else {
                BluetoothGattCharacteristic c = find(g, (UUID) op[0]);
                if (c == null) {
                    // An unknown uuid is only logged. The caller gets no error, and a read for it
                    // never produces onReceive.
                    QNLogUtils.log(TAG, "no characteristic " + op[0]);
                } else if ((Boolean) op[2]) {
                    busy = g.readCharacteristic(c);
                } else {
                    c.setValue((byte[]) op[1]);
                    busy = g.writeCharacteristic(c);
                }
            }
        }
    }

    private static BluetoothGattCharacteristic find(BluetoothGatt g, UUID uuid) {
        // The first service in getServices order that has the uuid wins.
        for (BluetoothGattService service : g.getServices()) {
            BluetoothGattCharacteristic c = service.getCharacteristic(uuid);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
        // GATT callbacks arrive off the main thread. Posting them keeps queue and gatt handling on
        // the handler's thread.
        handler.post(() -> {
            if (g != gatt) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                // Discovery that cannot even start ends the link as a connect error.
                if (!g.discoverServices()) {
                    fail(g);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A disconnect clears the link before broadcasting. A success status reads as a
                // normal disconnect, and any other status reads as a connect error.
                gatt = null;
                queue.clear();
                g.close();
                broadcastState(status == BluetoothGatt.GATT_SUCCESS ? BleConst.STATE_DISCONNECTED : BleConst.STATE_CONNECT_ERROR);
            }
        });
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt g, final int status) {
        handler.post(() -> {
            if (g != gatt) {
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail(g);
                return;
            }
            // Services-discovered goes out before the notification descriptors are written.
            broadcast(new Intent("com.dravanex.ble.BROADCAST_SERVICES_DISCOVERED"));
            for (UUID uuid : notifyUuids) {
                BluetoothGattCharacteristic c = find(g, uuid);
                BluetoothGattDescriptor d = c == null ? null : c.getDescriptor(BleConst.UUID_CLIENT_CHARACTERISTIC_CONFIG);
                // If any requested characteristic lacks its config descriptor, the whole link
                // fails, even when the others have one.
                if (d == null) {
                    fail(g);
                    return;
                }
                // Entries are added directly rather than through enqueue, so next starts once
                // after all of them are queued, not once per entry.
                queue.add(new Object[]{d});
            }
            // The marker after the descriptors: the link is ready once they are written.
            queue.add(new Object[]{null});
            if (!busy) {
                next();
            }
        });
    }

    private void fail(BluetoothGatt g) {
        gatt = null;
        queue.clear();
        g.disconnect();
        g.close();
        broadcastState(BleConst.STATE_CONNECT_ERROR);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        // The status is ignored, so a failed descriptor write still moves the queue on.
        handler.post(this::next);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
        // The status is ignored here as well: a failed write is not reported and the next
        // operation follows.
        handler.post(this::next);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
        final UUID uuid = characteristic.getUuid();
        // uuid and value are read on the callback thread, so the post carries this callback's
        // value and not a later one.
        final byte[] value = characteristic.getValue();
        handler.post(() -> {
            // A failed read delivers nothing, but next still runs so the queue does not stall.
            if (status == BluetoothGatt.GATT_SUCCESS && value != null) {
                listener.onReceive(uuid, value);
            }
            next();
        });
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
        final UUID uuid = characteristic.getUuid();
        final byte[] value = characteristic.getValue();
        handler.post(() -> {
            // Notifications are not answers to queued requests, so they never call next.
            if (g == gatt && value != null) {
                listener.onReceive(uuid, value);
            }
        });
    }
}
