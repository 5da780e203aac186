/*
 * Test-only stand-in for a QN BLE body-fat scale (categories 100/127), built on Robolectric's
 * Bluetooth shadows: it offers the scale's GATT services, answers the SDK's writes with the
 * packets QNDecoderImpl parses (0x12 info, 0x21 time reply, 0x23 stored records, 0x10 weights,
 * the 0x02 heart-rate packet, the two eight-electrode packets) and serves the battery and SN reads.
 */
package com.dravanex.fake;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.dravanex.scale.constant.BleConst;
import com.dravanex.scale.constant.DecoderConst;
import com.dravanex.scale.decoder.CmdBuilder;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FakeQNScale extends FakeGattScale {

    /** Scale types of the 0x12 info packet: 0x20 has a battery, 0x21 measures the heart rate. */
    public static final int TYPE_BATTERY = 0x20;
    public static final int TYPE_HEART_RATE = 0x21;

    private final boolean eight;
    public int battery = 76;
    public int heartRate = 72;
    /** Stored records: {weight kg, r50, r500, minutes ago}. */
    private final List<double[]> stored = new ArrayList<>();
    private double weight = 70.5;
    private int r50 = 520;
    private int r500 = 480;
    private boolean synced;

    /** eight: a category-127 scale sending its resistances in two packets. */
    public FakeQNScale(String mac, int type, boolean eight) {
        super(mac, type, BleConst.UUID_SCALE_SERVICE, BleConst.UUID_SCALE_NOTIFY, BleConst.UUID_SCALE_WRITE);
        this.eight = eight;
    }

    public FakeQNScale store(double kg, int r50, int r500, int minutesAgo) {
        stored.add(new double[]{kg, r50, r500, minutesAgo});
        return this;
    }

    /** The next measurement; sent at once when the scale is already synced. */
    public FakeQNScale measure(double kg, int r50, int r500) {
        weight = kg;
        this.r50 = r50;
        this.r500 = r500;
        if (synced) {
            sendMeasurement(0);
        }
        return this;
    }

    @Override
    void addServices(ShadowBluetoothGatt shadow) {
        shadow.addDiscoverableService(readable(BleConst.UUID_BATTERY_SERVICE, BleConst.UUID_BATTERY_INFO_READER, new byte[]{(byte) battery}));
        shadow.addDiscoverableService(readable(BleConst.UUID_DEVICE_INFO_SERVICE, BleConst.UUID_SN_READER,
                "SN-FAKE-001".getBytes(StandardCharsets.US_ASCII)));
    }

    private static BluetoothGattService readable(UUID service, UUID uuid, byte[] value) {
        BluetoothGattService s = new BluetoothGattService(service, 0);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_READ, 0);
        c.setValue(value);
        s.addCharacteristic(c);
        return s;
    }

    /** Unsteady weights rising to the weight, then (5 s on, resistances measured) the stable packet. */
    private void sendMeasurement(long at) {
        int raw = (int) Math.round(weight * 100);
        for (int i = 1; i <= 4; i++) {
            int w = raw * Math.min(i, 3) / 3;
            send(at + i * 300L, 0x10, w >> 8, w, 0);
        }
        if (eight) {
            sendEight(at + 6200, 0x21, 3300, 3000, 3350, 3050, 3400);
        } else {
            send(at + 6200, 0x10, raw >> 8, raw, 1, r50 >> 8, r50, r500 >> 8, r500, 0);
        }
    }

    /** One of the two eight-electrode packets: packet byte, then five resistances in 0.1 ohm. */
    private void sendEight(long delay, int packet, int... res) {
        int raw = (int) Math.round(weight * 100);
        int[] data = new int[4 + 2 * res.length];
        data[0] = raw >> 8;
        data[1] = raw;
        data[2] = 1;
        data[3] = packet;
        for (int i = 0; i < res.length; i++) {
            data[4 + 2 * i] = res[i] >> 8;
            data[5 + 2 * i] = res[i];
        }
        send(delay, 0x10, data);
    }

    /** Notifications on: the scale introduces itself (version 0x20, weights in 1/100 kg). */
    @Override
    void onNotifying() {
        send(100, 0x12, 0, 0, 0, 0, 0, 0, 0x20, 0x01, 0x18, 0, 0, 0);
    }

    @Override
    void answer(byte[] w) {
        if (w[0] == CmdBuilder.CMD_TIME && !synced) {
            synced = true;
            send(50, 0x21);
            long seconds = System.currentTimeMillis() / 1000 - DecoderConst.BASE_TIME_2000_YEAR_SECONDS;
            for (int i = 0; i < stored.size(); i++) {
                double[] r = stored.get(i);
                long t = seconds - (long) r[3] * 60;
                int kg = (int) Math.round(r[0] * 100);
                send(400 + i * 100L, 0x23, i + 1, stored.size(), (int) t, (int) (t >> 8), (int) (t >> 16), (int) (t >> 24),
                        kg >> 8, kg, (int) r[1] >> 8, (int) r[1], (int) r[2] >> 8, (int) r[2], 0);
            }
            sendMeasurement(1000);
        } else if (w[0] == CmdBuilder.CMD_OVER && w.length == 6 && w[4] == 0x21) {
            // Eight electrodes: the first packet acknowledged, the second follows.
            sendEight(100, 0x22, 3100, 3450, 3150, 250, 220);
        } else if (w[0] == CmdBuilder.CMD_OVER && w.length == 11) {
            // A heart-rate scale got the fat and BMI levels: it sends the heart rate.
            int raw = (int) Math.round(weight * 100);
            send(100, 0x10, raw >> 8, raw, 2, r50 >> 8, r50, r500 >> 8, r500, heartRate);
        }
    }
}
