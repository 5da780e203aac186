/*
 * Test-only stand-in for a VA user-management scale (categories 128, 129, 134), built on
 * Robolectric's Bluetooth shadows: it keeps users in slots 1..8 with their secrets and answers what
 * VADecoderImpl writes: the 0x12 info on connect, 0x14 to the config, 0x21 to the time, 0xA1 to
 * register (a free index), visit and delete, 0x23 stored records to 0x22 (category 134: three 0x23
 * packets, 0x24 and 0x25), 0xA3 to 0xA2. After a
 * visit it sends the pending measurement: 0x10 with status 0, 1, then 2 (category 129: then the
 * 0x15 and 0x16 composition packets; category 134: the status 1 packets, then the five
 * eight-electrode result packets).
 */
package com.dravanex.fake;

import com.dravanex.scale.constant.BleConst;
import com.dravanex.scale.constant.DecoderConst;
import com.dravanex.scale.decoder.CmdBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FakeVAScale extends FakeGattScale {

    /** Slot index -> secret. */
    public final TreeMap<Integer, Integer> users = new TreeMap<>();
    private final int category;
    /** The next measurement: weight in 10 g, resistance in ohm, body fat in 0.1 %; null when none. */
    private int[] pending;
    /** The index of the user on the scale (0xfe a visitor), -1 when none. */
    private int onScale = -1;
    /** Stored records: {user index, minutes ago, weight in 10 g, resistance, body fat in 0.1 %}. */
    private final List<int[]> stored = new ArrayList<>();

    public FakeVAScale(String mac, int category) {
        super(mac, 0x30, BleConst.UUID_VA_SERVICE, BleConst.UUID_VA_NOTIFY, BleConst.UUID_VA_WRITE);
        this.category = category;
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
            if (category == 129) {
                // The scale's own values: water 61.2 %, visceral fat 7; lean mass 60.2 kg, subcutaneous fat 18.5 %.
                send(5500, 0x15, 0, 0, 612 >> 8, 612, 0, 0, 7, 0, 0, 0, 0, 0);
                send(5600, 0x16, 0, 0, 0, 6020 >> 8, 6020, 0, 185, 0, 0, 0, 0, 0, 0);
            }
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

    /** A category-134 stored record: time, weight and the segments as in sendMeasurement, body fat in the 0x24 packet. */
    private void sendStoredEight(int[] s, long time, int number, int total) {
        int w = s[2], r = s[3];
        int a = r * 10, a1 = r * 9, l = r * 8, l1 = r * 72 / 10, t = r * 10 / 12, t1 = r * 9 / 12;
        send(60, packet(20, 0x23, s[0], total, number, 0x51, (int) time, (int) (time >> 8), (int) (time >> 16),
                (int) (time >> 24), w >> 8, w, a >> 8, a, a1 >> 8, a1, a >> 8, a, a1 >> 8, a1));
        send(60, packet(20, 0x23, l >> 8, l, 0, 0x52, l1 >> 8, l1, l >> 8, l, l1 >> 8, l1, t >> 8, t, t1 >> 8, t1,
                a >> 8, a, a1 >> 8, a1));
        send(60, packet(20, 0x23, a >> 8, a, 0, 0x53, a1 >> 8, a1, l >> 8, l, l1 >> 8, l1, l >> 8, l, l1 >> 8, l1,
                t >> 8, t, t1 >> 8, t1));
        int[] fat = new int[17];
        fat[15] = s[4] >> 8;
        fat[16] = s[4];
        fat[0] = 0x24;
        send(60, packet(19, fat));
        send(60, packet(16, 0x25));
    }

    /** Notifications on: the 0x12 info (0.01 kg units; fat switch and identify weight supported). */
    @Override
    void onNotifying() {
        send(100, 0x12, 0, 0, 0, 0, 0, 0, 0x11, 0x01, 0x12, 0, 0, 0, 0, 0x30);
    }

    @Override
    void answer(byte[] w) {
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
                long now = System.currentTimeMillis() / 1000 - DecoderConst.BASE_TIME_2000_YEAR_SECONDS;
                for (int i = 0; i < stored.size(); i++) {
                    int[] s = stored.get(i);
                    long t = now - s[1] * 60L;
                    if (category == 134) {
                        sendStoredEight(s, t, i + 1, stored.size());
                        continue;
                    }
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
