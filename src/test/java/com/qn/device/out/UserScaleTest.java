/*
 * Drives QNBleApi's user-scale calls against FakeVAScale, a simulated VA scale whose users map
 * holds slot index to secret key and whose written list holds every frame it was sent. setUp gives
 * each test Bluetooth on, a ready API, a registry with algorithm 1 and show items 3 to 6, and
 * Listener as the data listener. connect() then builds the advertised device, asks to connect with
 * a user-scale config and runs ten seconds of main-looper time, so the config, register or visit
 * and measurement exchange is over when it returns. The tests check codes, the listener's events,
 * results and stored records, and the frames in scale.written.
 */
package com.qn.device.out;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravanex.fake.FakeAdvertising;
import com.dravanex.fake.FakeVAScale;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNUserScaleDataListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The VA user scale, against FakeVAScale. */
@RunWith(RobolectricTestRunner.class)
public class UserScaleTest {

    /**
     * Passed both to FakeVAScale and to FakeAdvertising.device, so the connection reaches that
     * fake.
     */
    static final String MAC = "C0:AA:BB:CC:DD:01";
    static final int OK = CheckStatus.OK.getCode();

    /** The app's user-scale listener; its last hmac is the one of the last result. */
    static class Listener implements QNUserScaleDataListener {
        final List<String> events = new ArrayList<>();
        final List<QNScaleData> results = new ArrayList<>();
        final List<QNScaleStoreData> stored = new ArrayList<>();

        /**
         * Null until a result has arrived; in the visitor test the second measurement is worked
         * out from the hmac of the first.
         */
        public String getLastDataHmac(QNBleDevice d, QNUser u) {
            return results.isEmpty() ? null : results.get(results.size() - 1).getHmac();
        }
        /**
         * The index is read from the user after registration: "register true 2" means a user built
         * with index 0 was given slot 2.
         */
        public void onRegisterUserResult(QNBleDevice d, boolean ok, QNUser u) { events.add("register " + ok + " " + u.getIndex()); }
        public void onVisitUserResult(QNBleDevice d, boolean ok) { events.add("visit " + ok); }
        public void onDeleteUserResult(QNBleDevice d, boolean ok) { events.add("delete " + ok); }
        public void onSyncUserInfoResult(QNBleDevice d, boolean ok, int index) { }
        public void onUpdateIdentifyWeightResult(QNBleDevice d, boolean ok) { events.add("identify " + ok); }
        public void onSetUserScaleConfigResult(QNBleDevice d, boolean ok) { events.add("config " + ok); }
        public void onGetUnsteadyWeight(QNBleDevice d, double weight) { }
        public void onGetScaleData(QNBleDevice d, QNScaleData data) { results.add(data); }
        public void onGetStoredScale(QNBleDevice d, List<QNScaleStoreData> list) { stored.addAll(list); }
        public void onGetElectric(QNBleDevice d, int electric) { }
        public void onScaleStateChange(QNBleDevice d, int status) { }
        public void onScaleEventChange(QNBleDevice d, int event) { }
        public void readSnComplete(QNBleDevice d, String sn) { }
    }

    QNBleApi api;
    Listener listener = new Listener();
    Sdk.Codes codes = new Sdk.Codes();
    /**
     * A field so that a test can change it before connect() copies it into the config;
     * switchedUserKeepsTheFatGradeAndGetsTheResult sets 1.
     */
    int area = QNAreaType.AreaTypeAsia.getCode();

    @Before
    public void setUp() {
        Sdk.bluetoothOn();
        api = Sdk.ready();
        Sdk.registry(false, 1, 3, 4, 5, 6);
        api.setDataListener(listener);
    }

    QNUser user(int index, int secret) {
        return user(index, secret, 0);
    }

    /**
     * Height 175, male, born thirty years ago, with the clothes weight that is taken off measured
     * weights; buildUser's own result codes are dropped.
     */
    QNUser user(int index, int secret, double clothes) {
        return api.buildUser("u" + index, 175, "male", Sdk.yearsAgo(30), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE,
                clothes, index, secret, new Sdk.Codes());
    }

    /** Connects to a VA scale of the category (flags: VA, user scale, eight electrodes for 134). */
    QNBleDevice connect(int category, QNUser user, boolean regist, boolean visitor) {
        QNBleDevice device = FakeAdvertising.device(MAC, category, 1, category == 134 ? 0x0E : 0x0C);
        QNUserScaleConfig config = new QNUserScaleConfig();
        config.setCurUser(user);
        config.setRegist(regist);
        config.setVisitor(visitor);
        config.setQnAreaType(area);
        // Refusals of the user's index or secret show up as the last code here.
        api.connectUserScaleDevice(device, config, codes);
        // Ten seconds is enough for the fake's whole exchange, so the tests assert right after
        // connect() without idling again.
        Sdk.idle(10000);
        return device;
    }

    /**
     * Compares only the leading bytes of a frame; copyOf pads with zeros if the frame is shorter
     * than n.
     */
    static byte[] head(byte[] frame, int n) {
        return Arrays.copyOf(frame, n);
    }

    /**
     * Lets frames be written as ints such as 0xA0; values above 127 wrap to negative bytes, as
     * Java bytes do.
     */
    static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void registerThenMeasureWithTheScalesBodyFat() {
        FakeVAScale scale = new FakeVAScale(MAC, 128).measure(62.3, 500, 23.4).store(1, 90, 64.0, 520, 25.1);
        // Slot 1 is taken, so registering the new user gives it slot 2, with its key 1234 stored
        // there.
        scale.users.put(1, 4321);
        connect(128, user(0, 1234, 0.5), true, false);
        assertEquals(OK, codes.last());
        assertEquals(Arrays.asList("config true", "register true 2", "visit true"), listener.events);
        assertEquals(Integer.valueOf(1234), scale.users.get(2));
        assertEquals(1, listener.results.size());
        QNScaleData result = listener.results.get(0);
        // 62.3 kg measured minus the 0.5 kg of clothes given to user() gives 61.8.
        assertEquals(61.8, result.getItemValue(1), 0.001); // less the clothes
        // Item 3 is the 23.4 the scale sent, not a value the SDK works out.
        assertEquals(23.4, result.getItemValue(3), 0.001);
        assertFalse(result.getHmac().isEmpty());
        // The scale's stored record of user 1, its clothes taken off once.
        assertEquals(1, listener.stored.size());
        // The stored 64.0 kg minus the 0.5 kg of clothes gives 63.5.
        assertEquals(63.5, listener.stored.get(0).getWeight(), 0.001);
        assertEquals(1, listener.stored.get(0).getUser().getIndex());
        // The measurement was acknowledged with the over command.
        assertTrue(scale.written.stream().anyMatch(w -> w[0] == 0x1F && w[3] == 0x10));
    }

    @Test
    public void tnScaleResultKeepsTheScalesValues() {
        new FakeVAScale(MAC, 129).measure(62.3, 500, 23.4).users.put(1, 4321);
        // regist and visitor are both false, so the user visits slot 1 with the key the fake
        // already holds for it.
        connect(129, user(1, 4321), false, false);
        QNScaleData result = listener.results.get(0);
        assertEquals(18.5, result.getItemValue(4), 0.001);
        assertEquals(7, result.getItemValue(5), 0.001);
        assertEquals(61.2, result.getItemValue(6), 0.001);
    }

    @Test
    public void switchDeleteIdentifyWeightAndFatSwitchReachTheScale() {
        FakeVAScale scale = new FakeVAScale(MAC, 128);
        scale.users.put(1, 4321);
        scale.users.put(2, 1234);
        scale.users.put(5, 55);
        QNBleDevice device = connect(128, user(2, 1234), false, false);
        listener.events.clear();
        // Frames written before this point come from connecting; the subList below keeps only
        // those the four calls cause.
        int written = scale.written.size();
        api.switchUserScaleUser(user(1, 4321), codes);
        assertEquals(OK, codes.last());
        api.deleteScaleUsers(Arrays.asList(2, 5), codes);
        assertEquals(OK, codes.last());
        api.updateUserScaleIdentifyWeight(60.5, codes);
        assertEquals(OK, codes.last());
        api.setFatMeasurementSwitch(false, true, codes);
        assertEquals(OK, codes.last());
        // Two seconds let the queued frames reach the fake and its replies reach the listener.
        Sdk.idle(2000);
        // Switch (0xA0 type 2, index 1, key 4321), delete (type 4, mask of slots 2 and 5), identify
        // weight 6050 for user 1, then the config again (fat measurement off).
        List<byte[]> w = scale.written.subList(written, scale.written.size());
        // The key 4321 is 0x10E1, sent high byte first as 0x10, 0xE1.
        assertArrayEquals(bytes(0xA0, 13, 2, 1, 0x10, 0xE1), head(w.get(0), 6));
        // Slot n sets bit n-1 of the mask: slot 2 gives 0x02 and slot 5 gives 0x10, together 0x12.
        assertArrayEquals(bytes(0xA0, 13, 4, 0x12), head(w.get(1), 4));
        // 60.5 kg times 100 is 6050 = 0x17A2, sent as 0x17, 0xA2.
        assertArrayEquals(bytes(0xA2, 6, 1, 0x17, 0xA2), head(w.get(2), 5));
        assertEquals(0x13, w.get(3)[0]);
        assertTrue(listener.events.containsAll(Arrays.asList("visit true", "delete true", "identify true", "config true")));
        // Of slots 1, 2 and 5, only 1 is left after deleting 2 and 5.
        assertEquals(Arrays.asList(1), new ArrayList<>(scale.users.keySet()));

        api.disconnectDevice(device, codes);
        api.switchUserScaleUser(user(1, 4321), codes);
        // Once disconnected, no user scale is connected, so the switch is refused with
        // ERROR_DEVICE_TYPE.
        assertEquals(CheckStatus.ERROR_DEVICE_TYPE.getCode(), codes.last());
    }

    @Test
    public void switchedUserKeepsTheFatGradeAndGetsTheResult() {
        FakeVAScale scale = new FakeVAScale(MAC, 128);
        scale.users.put(1, 4321);
        scale.users.put(2, 1234);
        area = 1;
        connect(128, user(2, 1234), false, false);
        int written = scale.written.size();
        api.switchUserScaleUser(user(1, 4321), codes);
        Sdk.idle(1000);
        assertEquals(2, scale.written.get(written)[11]); // the 0xA0 frame's fat grade
        // The measurement comes after the switch, so the result must carry u1 and not u2, the user
        // that connected.
        scale.measure(62.3, 500, 23.4);
        Sdk.idle(10000);
        assertEquals("u1", listener.results.get(0).getQnUser().getUserId());
    }

    @Test
    public void refusals() {
        FakeVAScale scale = new FakeVAScale(MAC, 128);
        // Nothing is connected yet, so the delete is refused before any frame is written.
        api.deleteScaleUsers(Arrays.asList(2, 5), codes);
        assertEquals(CheckStatus.ERROR_DEVICE_TYPE.getCode(), codes.last());
        // Index 9 is refused before connecting; the full scale further down has slots 1 to 8.
        connect(128, user(9, 1234), false, false);
        assertEquals(CheckStatus.ERROR_USER_INDEX.getCode(), codes.last());
        // A secret of 0 is refused when registering; the visitor test connects user(0, 0) without
        // a refusal because it does not register.
        connect(128, user(0, 0), true, false);
        assertEquals(CheckStatus.ERROR_USER_SECRET.getCode(), codes.last());
        // A full scale refuses to register; the unregistered user cannot set an identify weight.
        for (int i = 1; i <= 8; i++) {
            scale.users.put(i, i);
        }
        connect(128, user(0, 1234), true, false);
        // The failed registration leaves the index at 0, and no visit follows.
        assertEquals(Arrays.asList("config true", "register false 0"), listener.events);
        api.updateUserScaleIdentifyWeight(60.5, codes);
        // The user has no slot, so the identify weight is refused with ERROR_DEVICE_TYPE.
        assertEquals(CheckStatus.ERROR_DEVICE_TYPE.getCode(), codes.last());
    }

    @Test
    public void visitorMeasurementIsRecalibratedWithTheLastHmacAndSentBack() {
        FakeVAScale scale = new FakeVAScale(MAC, 134).measure(70.0, 500, 0).store(1, 90, 64.0, 520, 25.1);
        // Category 134 makes the fake an eight-electrode scale; the user has no slot and connects
        // as a visitor.
        connect(134, user(0, 0), false, true);
        // The stored eight-electrode record keeps the time it was measured at.
        assertEquals(1, listener.stored.size());
        // The record was made 90 minutes ago; a tolerance of 60000 ms allows one minute of drift.
        assertEquals(System.currentTimeMillis() - 90 * 60000, listener.stored.get(0).getMeasureTime().getTime(), 60000);
        // Same weight, but resistance 600 instead of 500.
        scale.measure(70.0, 600, 0);
        Sdk.idle(10000);
        assertEquals(2, listener.results.size());
        List<byte[]> sent = new ArrayList<>();
        // Frames starting with 0x1C are the recalibrated visitor data sent back to the scale, one
        // per measurement.
        scale.written.stream().filter(w -> w[0] == 0x1C).forEach(sent::add);
        assertEquals(2, sent.size());
        // The second measurement (other resistances) is worked out from the first one's hmac.
        assertArrayEquals(sent.get(0), sent.get(1));
        double fat = listener.results.get(1).getItemValue(3);
        assertEquals(listener.results.get(0).getItemValue(3), fat, 0.001);
        // The fat times ten is sent high byte first in bytes 4 and 5; for example, a fat of 23.4
        // would be 234, sent as 0x00, 0xEA.
        assertEquals((int) (fat * 10), ((sent.get(1)[4] & 0xff) << 8) | (sent.get(1)[5] & 0xff));
    }
}
