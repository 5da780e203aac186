/*
 * Test-only: the GATT side shared by the scale stand-ins (FakeQNScale, FakeVAScale), on
 * Robolectric's Bluetooth shadows. It offers the scale's service (a notify and a write
 * characteristic), stands between the SDK's GATT callback and the shadow, records every frame the
 * SDK writes and sends the scale's packets as notifications on the main looper.
 */
package com.dravanex.fake;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.dravanex.scale.constant.BleConst;
import com.dravanex.scale.decoder.CmdBuilder;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

abstract class FakeGattScale extends BluetoothGattCallback {

    /** Every frame the SDK wrote, in order. */
    public final List<byte[]> written = new ArrayList<>();
    /** The scale type byte of the packets it sends. */
    final int type;
    private final UUID[] uuids;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback sdk;
    private BluetoothGattCharacteristic notify;

    /** uuids: the scale's service, its notify and its write characteristic. */
    FakeGattScale(String mac, int type, UUID... uuids) {
        this.type = type;
        this.uuids = uuids;
        shadowOf(FakeAdvertising.bluetoothDevice(mac)).setGattConnectionInterceptor(this::onNewGatt);
    }

    /** Services offered besides the scale's own. */
    void addServices(ShadowBluetoothGatt shadow) {
    }

    /** Notifications are on: the scale introduces itself. */
    abstract void onNotifying();

    /** Answers a frame the SDK wrote. */
    abstract void answer(byte[] frame);

    private void onNewGatt(BluetoothGatt g) {
        gatt = g;
        ShadowBluetoothGatt shadow = shadowOf(g);
        BluetoothGattService scale = new BluetoothGattService(uuids[0], 0);
        notify = new BluetoothGattCharacteristic(uuids[1], BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(BleConst.UUID_CLIENT_CHARACTERISTIC_CONFIG, 0));
        scale.addCharacteristic(notify);
        scale.addCharacteristic(new BluetoothGattCharacteristic(uuids[2], BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        shadow.addDiscoverableService(scale);
        addServices(shadow);
        sdk = shadow.getGattCallback();
        shadow.setGattCallback(this);
        main.post(g::connect);
    }

    /** Sends the packet after delay ms, unless the link is gone by then. */
    void send(long delay, byte[] bytes) {
        main.postDelayed(() -> {
            if (gatt != null) {
                notify.setValue(bytes);
                sdk.onCharacteristicChanged(gatt, notify, bytes);
            }
        }, delay);
    }

    void send(long delay, int cmd, int... data) {
        send(delay, CmdBuilder.buildCmd(cmd, type, data));
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            gatt = null;
        }
        sdk.onConnectionStateChange(g, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        sdk.onServicesDiscovered(g, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
        sdk.onCharacteristicRead(g, c, value, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
        sdk.onDescriptorWrite(g, d, status);
        onNotifying();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        byte[] frame = c.getValue().clone();
        written.add(frame);
        sdk.onCharacteristicWrite(g, c, status);
        answer(frame);
    }
}
