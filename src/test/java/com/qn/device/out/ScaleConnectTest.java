/*
 * Drives whole Bluetooth sessions against the fake scale and checks what reaches the app. setUp
 * turns Bluetooth on, starts the SDK, fills the registry and builds a 175 cm user. connect() wires
 * the shared Data listener and a Recorder for connection callbacks, calls connectDevice, then
 * idles ten seconds so the fake's timed packets all arrive. The protocol-handler tests skip the
 * Bluetooth stack: they feed raw packets to buildProtocolHandler and capture its writes and reads
 * through a delegate, so results from both paths can be compared. tearDown stops the BLE service
 * so no session outlives its test.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dravanex.fake.FakeAdvertising;
import com.dravanex.fake.FakeQNScale;
import com.dravanex.fake.Recorder;
import com.dravanex.scale.decoder.CmdBuilder;
import com.dravanex.scale.measure.ble.ScaleBleService;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Measuring on a BLE scale, disconnectDevice and buildProtocolHandler, against FakeQNScale. */
@RunWith(RobolectricTestRunner.class)
public class ScaleConnectTest {

    static final String MAC = "C0:11:22:33:44:55";

    /** The app's data listener: keeps what it is given. */
    static class Data implements QNScaleDataListener {
        final List<Double> unsteady = new ArrayList<>();
        final List<QNScaleData> results = new ArrayList<>();
        final List<QNScaleStoreData> stored = new ArrayList<>();
        final List<Integer> states = new ArrayList<>();
        /**
         * This stays 0 until a battery callback arrives; the heart-rate and decoder tests expect
         * -1 here.
         */
        int electric;
        String sn;

        public void onGetUnsteadyWeight(QNBleDevice d, double weight) { unsteady.add(weight); }
        public void onGetScaleData(QNBleDevice d, QNScaleData data) { results.add(data); }
        public void onGetStoredScale(QNBleDevice d, List<QNScaleStoreData> list) { stored.addAll(list); }
        public void onGetElectric(QNBleDevice d, int electric) { this.electric = electric; }
        public void onScaleStateChange(QNBleDevice d, int status) { states.add(status); }
        public void onScaleEventChange(QNBleDevice d, int scaleEvent) { }
        public void readSnComplete(QNBleDevice d, String sn) { this.sn = sn; }
    }

    QNBleApi api;
    QNUser user;
    Data data = new Data();

    @Before
    public void setUp() {
        Sdk.bluetoothOn();
        api = Sdk.started();
        Sdk.registry(false, 1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13);
        user = api.buildUser("u1", 175, "male", Sdk.yearsAgo(30), new Sdk.Codes());
    }

    @After
    public void tearDown() {
        // The service is stopped on the application context, so the next test starts without this
        // test's session.
        ScaleBleService.stop(RuntimeEnvironment.getApplication());
    }

    private Recorder connect(QNBleDevice device, Sdk.Codes codes) {
        Recorder connection = new Recorder();
        // The listener is set before connectDevice, which rejects a call made without one.
        api.setDataListener(data);
        api.setBleConnectionChangeListener(connection.as(QNBleConnectionChangeListener.class));
        api.connectDevice(device, user, codes);
        // Ten seconds of main-looper time lets every timed packet from the fake arrive before the
        // asserts run.
        Sdk.idle(10000);
        return connection;
    }

    @Test
    public void connectMeasureStoredBatteryAndDisconnect() {
        // One stored record of 68.2 kg is queued before connecting; the live weight checked below,
        // 70.5 kg, comes from the fake itself.
        FakeQNScale scale = new FakeQNScale(MAC, FakeQNScale.TYPE_BATTERY, false).store(68.2, 500, 460, 90);
        QNBleDevice device = FakeAdvertising.device(MAC, 100, 1, 0);
        Sdk.Codes codes = new Sdk.Codes();
        // With a null listener, connectDevice fails with ERROR_MISS_DATA_LISTENER and nothing
        // connects. The same Codes object then collects the real connect's reply.
        api.setDataListener(null);
        api.connectDevice(device, user, codes);
        assertEquals(CheckStatus.ERROR_MISS_DATA_LISTENER.getCode(), codes.last());

        Recorder connection = connect(device, codes);
        assertEquals(CheckStatus.OK.getCode(), codes.last());
        assertEquals(Arrays.asList("onConnecting " + MAC, "onServiceSearchComplete " + MAC, "onConnected " + MAC,
                "onStartInteracting " + MAC), connection.calls);
        // The ramp climbs in thirds of 70.5 (23.5, 47.0, 70.5), then reports the final weight once
        // more.
        assertEquals(Arrays.asList(23.5, 47.0, 70.5, 70.5), data.unsteady);
        // The battery scale passes through states 5, 6, 7 and 9; the heart-rate scale adds 8.
        assertEquals(Arrays.asList(5, 6, 7, 9), data.states);
        assertEquals(76, data.electric);
        assertEquals("SN-FAKE-001", data.sn);
        assertEquals(1, data.stored.size());
        assertEquals(68.2, data.stored.get(0).getWeight(), 0.001);
        assertEquals(1, data.results.size());
        QNScaleData first = data.results.get(0);
        assertEquals(70.5, first.getItemValue(1), 0.001);
        // 70.5 / 1.75² ≈ 23.02, the BMI for the 175 cm user.
        assertEquals(70.5 / 1.75 / 1.75, first.getItemValue(2), 0.05);
        assertTrue(first.getItemValue(3) > 5 && first.getItemValue(3) < 50);
        assertNotNull(first.getItem(13));
        assertFalse(first.getHmac().isEmpty());
        // The ack the scale waits for after the stable weight.
        assertTrue(scale.written.stream().anyMatch(w -> w[0] == 0x1F && w[3] == 0x10));

        // A second data listener replaces the first.
        Data later = new Data();
        api.setDataListener(later);
        // A new 82 kg measurement on the connection that is still open.
        scale.measure(82.0, 560, 500);
        Sdk.idle(10000);
        // The replaced listener received nothing more.
        assertEquals(1, data.results.size());
        QNScaleData second = later.results.get(0);
        assertEquals(82.0, second.getItemValue(1), 0.001);
        // A different weight and different resistances give a different item 3.
        assertNotEquals(first.getItemValue(3), second.getItemValue(3));

        api.disconnectDevice(device, codes);
        Sdk.idle(1000);
        assertEquals(CheckStatus.OK.getCode(), codes.last());
        // Only the last connection callback is checked: onDisconnected follows the four connect
        // callbacks.
        assertEquals("onDisconnected " + MAC, connection.calls.get(connection.calls.size() - 1));
    }

    /** The decoder's delayed writes (time, model) still come after an early disconnect: they go nowhere. */
    @Test
    public void disconnectRightAfterConnectIsReported() {
        new FakeQNScale(MAC, FakeQNScale.TYPE_BATTERY, false);
        QNBleDevice device = FakeAdvertising.device(MAC, 100, 1, 0);
        Recorder connection = new Recorder();
        api.setDataListener(data);
        api.setBleConnectionChangeListener(connection.as(QNBleConnectionChangeListener.class));
        api.connectDevice(device, user, new Sdk.Codes());
        // 600 ms lets the connect start but not finish, so the disconnect lands in the middle of
        // the session.
        Sdk.idle(600);
        api.disconnectDevice(device, new Sdk.Codes());
        // Ten more seconds let any delayed decoder writes fire; the disconnect must still be the
        // last callback.
        Sdk.idle(10000);
        assertEquals("onDisconnected " + MAC, connection.calls.get(connection.calls.size() - 1));
    }

    @Test
    public void heartRateScaleSendsLevelsThenGetsHeartRate() {
        FakeQNScale scale = new FakeQNScale(MAC, FakeQNScale.TYPE_HEART_RATE, false);
        connect(FakeAdvertising.device(MAC, 100, 1, 0), new Sdk.Codes());
        assertEquals(Arrays.asList(5, 6, 7, 8, 9), data.states);
        // The heart-rate fake reports no battery, so electric reads -1.
        assertEquals(-1, data.electric);
        assertEquals(1, data.results.size());
        // Item 16 holds the heart rate the fake sends, 72.
        assertEquals(72, data.results.get(0).getItemValue(16), 0.001);
        // The levels packet is picked out by its first byte and its 11-byte length. The BMI of
        // about 23.0 comes from 70.5 kg at 175 cm.
        byte[] levels = scale.written.stream().filter(w -> w[0] == 0x1F && w.length == 11).findFirst().get();
        assertEquals(2, levels[9]); // BMI 23.0: standard
    }

    @Test
    public void eightElectrodeScaleGivesSegmentItems() {
        new FakeQNScale(MAC, FakeQNScale.TYPE_BATTERY, true);
        // A fake built with true, together with an advertisement carrying other numbers, gives an
        // eight-electrode session.
        connect(FakeAdvertising.device(MAC, 127, 1, 2), new Sdk.Codes());
        assertEquals(1, data.results.size());
        QNScaleData result = data.results.get(0);
        assertEquals(70.5, result.getItemValue(1), 0.001);
        // Items 101 and 110 appear only when segment values were decoded.
        assertNotNull(result.getItem(101));
        assertNotNull(result.getItem(110));
    }

    /** buildProtocolHandler with a delegate that keeps the writes and the read characteristics. */
    private QNBleProtocolHandler handler(List<byte[]> writes, List<String> reads, int model) {
        return api.buildProtocolHandler(FakeAdvertising.device(MAC, 100, model, 0), user, new QNBleProtocolDelegate() {
            public void writeCharacteristicValue(String service, String characteristic, byte[] value, QNBleDevice d) {
                writes.add(value);
            }

            public void readCharacteristic(String service, String characteristic, QNBleDevice d) {
                // Characters 4 to 8 of a 128-bit UUID string are its four-hex-digit short form:
                // 0000ffe1-… gives ffe1.
                reads.add(characteristic.substring(4, 8));
            }
        }, new Sdk.Codes());
    }

    @Test
    public void protocolHandlerGivesTheSameResult() {
        new FakeQNScale(MAC, FakeQNScale.TYPE_BATTERY, false);
        QNBleDevice device = FakeAdvertising.device(MAC, 100, 1, 0);
        // The first result comes from the full Bluetooth path. With the connection closed, the
        // handler then receives the same packets by hand.
        connect(device, new Sdk.Codes());
        api.disconnectDevice(device, new Sdk.Codes());
        Sdk.idle(1000);
        List<byte[]> writes = new ArrayList<>();
        QNBleProtocolHandler handler = handler(writes, new ArrayList<>(), 1);
        String service = "0000ffe0-0000-1000-8000-00805f9b34fb";
        String notify = "0000ffe1-0000-1000-8000-00805f9b34fb";
        // The fake's packets: info, then 70.5 kg unsteady, then stable with r50 520, r500 480.
        handler.onGetBleData(service, notify, new byte[]{0x12, 16, 0x20, 0, 0, 0, 0, 0, 0, 0x20, 0x01, 0x18, 0, 0, 0, 0});
        Sdk.idle(1000);
        // The info packet draws two replies, in this order, and the delegate keeps both in writes.
        assertEquals(0x13, writes.get(0)[0]);
        assertEquals(0x20, writes.get(1)[0]);
        handler.onGetBleData(service, notify, new byte[]{0x10, 12, 0x20, 0x1B, (byte) 0x8A, 0, 0, 0, 0, 0, 0, 0});
        Sdk.idle(5000);
        handler.onGetBleData(service, notify, new byte[]{0x10, 12, 0x20, 0x1B, (byte) 0x8A, 1, 0x02, 0x08, 0x01, (byte) 0xE0, 0, 0});
        Sdk.idle(1000);
        assertEquals(2, data.results.size());
        // Both results carry the same item list, so the handler path computes what the connected
        // path did.
        assertEquals(data.results.get(0).getAllItem().toString(), data.results.get(1).getAllItem().toString());
    }

    /** The QNDecoderImpl rules the results rest on, through the protocol handler. */
    @Test
    public void decoderRules() {
        List<byte[]> writes = new ArrayList<>();
        List<String> reads = new ArrayList<>();
        api.setDataListener(data);
        QNBleProtocolHandler handler = handler(writes, reads, 0x04E4);
        String notify = "0000ffe1-0000-1000-8000-00805f9b34fb";
        // Type 0x30 reads no battery; byte 10 bit 0 clear: weights in 1/10 kg. Model 04E4 at scale
        // version 12 has its stored records' order checked.
        handler.onGetBleData(null, notify, CmdBuilder.buildCmd(0x12, 0x30, 0, 0, 0, 0, 0, 0, 12, 0, 0x18, 0, 0, 0));
        // Three seconds with no 0x21 reply give the handler time to resend.
        Sdk.idle(3000);
        // No 0x21 reply: the time command goes out once and is resent three times.
        assertEquals(4, writes.stream().filter(w -> w[0] == 0x20).count());
        handler.onGetBleData(null, notify, CmdBuilder.buildCmd(0x21, 0x30));
        Sdk.idle(1000);
        assertEquals(0x22, writes.get(writes.size() - 1)[0]);
        // The handler has asked to read exactly one characteristic, given here in its short form.
        assertEquals(Arrays.asList("2a25"), reads);

        // Stored records: zero weight skipped, older than a year or in the future dropped, the list handed on at the
        // last, oldest first.
        long now = System.currentTimeMillis() / 1000 - 946656000L;
        // Trace: record 1 has zero weight, record 3 is 400 days old and record 4 is an hour ahead.
        // That leaves record 2 (65.0 kg, an hour ago) and record 5 (66.0 kg, a minute ago).
        long[] times = {now - 3600, now - 3600, now - 400L * 24 * 3600, now + 3600, now - 60};
        int[] weights = {0, 650, 650, 650, 660};
        for (int i = 0; i < times.length; i++) {
            long t = times[i];
            // The third and fourth arguments are the record's index counted from 1 and the total
            // of 5, so the list is handed on after index 5.
            handler.onGetBleData(null, notify, CmdBuilder.buildCmd(0x23, 0x30, i + 1, times.length, (int) t, (int) (t >> 8),
                    (int) (t >> 16), (int) (t >> 24), weights[i] >> 8, weights[i], 0x02, 0x08, 0x01, 0xE0, 0));
        }
        Sdk.idle(1000);
        assertEquals(2, data.stored.size());
        // Oldest first puts the minute-old 66.0 kg record second.
        assertEquals(66.0, data.stored.get(1).getWeight(), 0.001);

        handler.onGetBleData(null, notify, CmdBuilder.buildCmd(0x10, 0x30, 0x02, 0xC1, 0, 0, 0, 0, 0, 0));
        Sdk.idle(1000);
        // This packet yields a single unsteady weight.
        assertEquals(Arrays.asList(70.5), data.unsteady);
        assertEquals(-1, data.electric);
        // The stable packet carries the scale-side user (id, gender, height, age) but no fat or BMI.
        byte[] stable = CmdBuilder.buildCmd(0x10, 0x30, 0x02, 0xC1, 1, 0x02, 0x08, 0x01, 0xE0, 0, 1, 0, 175, 30);
        handler.onGetBleData(null, notify, stable);
        // The identical stable packet is sent a second time.
        handler.onGetBleData(null, notify, stable);
        Sdk.idle(1000);
        // One result a measurement, though the scale sent the stable weight twice.
        assertEquals(1, data.results.size());
        assertEquals(70.5, data.results.get(0).getWeight(), 0.001);
    }
}
