/*
 * Test-only stand-in for a VA user-management scale (categories 128, 129, 134), built on
 * Robolectric's Bluetooth shadows: it keeps users in slots 1..8 with their secrets and answers what
 * VADecoderImpl writes: the 0x12 info on connect, 0x14 to the config, 0x21 to the time, 0xA1 to
 * register (a free index), visit and delete, 0x23 stored records to 0x22, 0xA3 to 0xA2. After a
 * visit it sends the pending measurement: 0x10 with status 0, 1, then 2 (category 134: the status
 * 1 packets, then the five eight-electrode result packets).
 */
package com.dravanex.fake;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.dravanex.scale.constant.BleConst;
import com.dravanex.scale.constant.DecoderConst;
import com.dravanex.scale.decoder.CmdBuilder;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FakeVAScale extends BluetoothGattCallback {

    private static final int TYPE = 0x30;

    /** Every frame the SDK wrote, in order. */
    public final List<byte[]> written = new ArrayList<>();
    /** Slot index -> secret. */
    public final TreeMap<Integer, Integer> users = new TreeMap<>();
    private final int category;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback sdk;
    private BluetoothGattCharacteristic notify;
    /** The next measurement: weight in 10 g, resistance in ohm, body fat in 0.1 %; null when none. */
    private int[] pending;
    /** The index of the user on the scale (0xfe a visitor), -1 when none. */
    private int onScale = -1;
    /** Stored records (single packet, not category 134): {user index, minutes ago, weight in 10 g, resistance, body fat in 0.1 %}. */
    private final List<int[]> stored = new ArrayList<>();

    public FakeVAScale(String mac, int category) {
        this.category = category;
        shadowOf(FakeAdvertising.bluetoothDevice(mac)).setGattConnectionInterceptor(this::onNewGatt);
    }

    /** The next measurement; sent at once when a user is already on the scale. */
    public FakeVAScale measure(double kg, int resistance, double bodyFat) {
        pending = new int[]{(int) Math.round(kg * 100), resistance, (int) Math.round(bodyFat * 10)};
        if (onScale >= 0) {
            sendMeasurement();
        }
        return this;
    }

    public FakeVAScale store(int index, int minutesAgo, double kg, int resistance, double bodyFat) {
        stored.add(new int[]{index, minutesAgo, (int) Math.round(kg * 100), resistance, (int) Math.round(bodyFat * 10)});
        return this;
    }

    private void onNewGatt(BluetoothGatt g) {
        gatt = g;
        ShadowBluetoothGatt shadow = shadowOf(g);
        BluetoothGattService va = new BluetoothGattService(BleConst.UUID_VA_SERVICE, 0);
        notify = new BluetoothGattCharacteristic(BleConst.UUID_VA_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(BleConst.UUID_CLIENT_CHARACTERISTIC_CONFIG, 0));
        va.addCharacteristic(notify);
        va.addCharacteristic(new BluetoothGattCharacteristic(BleConst.UUID_VA_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        shadow.addDiscoverableService(va);
        sdk = shadow.getGattCallback();
        shadow.setGattCallback(this);
        main.post(g::connect);
    }

    private void send(long delay, byte[] bytes) {
        main.postDelayed(() -> {
            if (gatt != null) {
                notify.setValue(bytes);
                sdk.onCharacteristicChanged(gatt, notify, bytes);
            }
        }, delay);
    }

    private void send(long delay, int cmd, int... data) {
        send(delay, CmdBuilder.buildCmd(cmd, TYPE, data));
    }

    /** A raw packet of the given length: the bytes, then zeros. */
    private static byte[] packet(int length, int... bytes) {
        byte[] p = new byte[length];
        for (int i = 0; i < bytes.length; i++) {
            p[i] = (byte) bytes[i];
        }
        return p;
    }

    private void sendMeasurement() {
        int w = pending[0], r = pending[1], fat = pending[2];
        pending = null;
        if (category != 134) {
            send(300, 0x10, 0, 0, w >> 9, w >> 1);
            send(600, 0x10, 0, 0, w >> 8, w);
            send(900, 0x10, 0, 1, w >> 8, w);
            send(5400, 0x10, 0, 2, w >> 8, w, r >> 8, r, (r * 9 / 10) >> 8, r * 9 / 10, fat >> 8, fat);
            return;
        }
        // Segments in 0.1 ohm: arms r, legs 0.8 r, trunk r / 12; 100 kHz is 0.9 of 20 kHz.
        int a = r * 10, a1 = r * 9, l = r * 8, l1 = r * 72 / 10, t = r * 10 / 12, t1 = r * 9 / 12;
        send(300, packet(20, 0x10, 20, onScale, 0, 0x10, w >> 8, w));
        send(600, packet(20, 0x10, 20, onScale, 1, 0x10, w >> 8, w));
        send(4000, packet(20, 0x10, 20, onScale, 1, 0x31, w >> 8, w, a >> 8, a, a1 >> 8, a1, a >> 8, a, a1 >> 8, a1,
                l >> 8, l, l1 >> 8, l1));
        send(4100, packet(20, 0x10, 20, l >> 8, l, 0x32, l1 >> 8, l1, t >> 8, t, t1 >> 8, t1, a >> 8, a, a1 >> 8, a1,
                a >> 8, a, a1 >> 8, a1));
        send(4200, packet(20, 0x10, 20, l >> 8, l, 0x33, l1 >> 8, l1, l >> 8, l, l1 >> 8, l1, t >> 8, t, t1 >> 8, t1,
                fat >> 8, fat));
        send(4300, packet(16, 0x15, 16));
        send(4400, packet(16, 0x16, 16));
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        sdk.onConnectionStateChange(g, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        sdk.onServicesDiscovered(g, status);
    }

    /** Notifications on: the 0x12 info (0.01 kg units; fat switch and identify weight supported). */
    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
        sdk.onDescriptorWrite(g, d, status);
        send(100, 0x12, 0, 0, 0, 0, 0, 0, 0x11, 0x01, 0x12, 0, 0, 0, 0, 0x30);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        byte[] w = c.getValue().clone();
        written.add(w);
        sdk.onCharacteristicWrite(g, c, status);
        int index = w[3] & 0xff;
        switch (w[0] & 0xff) {
            case 0x13:
                send(50, 0x14, 0, 0, 1);
                break;
            case 0x20:
                send(50, 0x21, 1);
                break;
            case 0xA2:
                send(50, CmdBuilder.buildCmd(0xA3, 1));
                break;
            case 0x22:
                if (stored.isEmpty()) {
                    send(50, 0x23, 0, 0);
                }
                long now = System.currentTimeMillis() / 1000 - DecoderConst.BASE_TIME_2000_YEAR_MILLS;
                for (int i = 0; i < stored.size(); i++) {
                    int[] s = stored.get(i);
                    long t = now - s[1] * 60L;
                    send(60, 0x23, stored.size(), i + 1, s[0], (int) t, (int) (t >> 8), (int) (t >> 16), (int) (t >> 24),
                            s[2] >> 8, s[2], s[3] >> 8, s[3], s[3] >> 8, s[3], s[4] >> 8, s[4]);
                }
                stored.clear();
                if (pending != null) {
                    sendMeasurement();
                }
                break;
            case 0xA0:
                int secret = ((w[4] & 0xff) << 8) | (w[5] & 0xff);
                if (w[2] == 1) {
                    int free = 1;
                    while (users.containsKey(free)) {
                        free++;
                    }
                    boolean ok = free <= 8;
                    if (ok) {
                        users.put(free, secret);
                    }
                    send(50, CmdBuilder.buildCmd(0xA1, 1, free, ok ? 1 : 0));
                } else if (w[2] == 2) {
                    boolean ok = index == 0xfe || Integer.valueOf(secret).equals(users.get(index));
                    onScale = ok ? index : -1;
                    send(50, CmdBuilder.buildCmd(0xA1, 2, index, ok ? 1 : 0));
                } else {
                    users.keySet().removeIf(i -> (index & (1 << (i - 1))) != 0);
                    send(50, CmdBuilder.buildCmd(0xA1, w[2], index, 1));
                }
                break;
            default:
                break;
        }
    }
}
