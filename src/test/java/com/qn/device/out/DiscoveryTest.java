/*
 * Exercises the discovery path and the buildDevice family of QNBleApi. Records are put on air
 * through FakeAdvertising, and startBleDeviceDiscovery reports to a DiscoveryRecorder whose events
 * are "start", lines of kind:type:mac:model, and "stop". Found devices pass a worker thread before
 * their main-looper callbacks, so await polls instead of idling once. Further tests cover the
 * refusals, the configured scan duration, the type and flag bits read from records, and
 * buildFlutterDevice, which takes a mac and a model id without any record.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.dravanex.fake.DiscoveryRecorder;
import com.dravanex.fake.FakeAdvertising;
import com.qn.device.constant.CheckStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Discovery, and devices built from advertising bytes. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    /**
     * Two macs, so each event's mac shows which record it came from.
     */
    private static final String SCALE = "AA:BB:CC:00:00:01";
    private static final String BROADCAST = "AA:BB:CC:00:00:02";

    private QNBleApi api;

    @Before
    public void setUp() {
        Sdk.bluetoothOn();
        api = Sdk.ready();
    }

    /** Runs the main looper until the condition holds (found devices pass a worker thread). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; it returns quietly on timeout, leaving
        // the following assertion to report the failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void discoveryReportsEachFakeWithItsTypeThenStops() throws Exception {
        // This scale is on air before the scan starts.
        FakeAdvertising.advertise(SCALE, FakeAdvertising.record("QN-Scale", 100, 0x0001, 0));
        DiscoveryRecorder recorder = new DiscoveryRecorder();
        api.setBleDeviceDiscoveryListener(recorder);
        Sdk.Codes codes = new Sdk.Codes();
        api.startBleDeviceDiscovery(codes);
        assertEquals(CheckStatus.OK.getCode(), codes.last());
        // The second scale comes on air while the scan runs.
        FakeAdvertising.advertise(BROADCAST, FakeAdvertising.record("QN-Scale", 121, 0x0A2F, 0));
        await(() -> recorder.events.size() >= 3);
        assertEquals(Arrays.asList("start", "scale:100:" + SCALE + ":0001", "broadcast:120:" + BROADCAST + ":0A2F"),
                recorder.events);
        // buildDevice on the same bytes gives the device discovery gave.
        assertEquals(recorder.devices.get(0).toString(), FakeAdvertising.device(SCALE, 100, 1, 0).toString());

        // Stopping after three events must add "stop" as the fourth event.
        api.stopBleDeviceDiscovery(codes);
        ShadowLooper.idleMainLooper();
        assertEquals("stop", recorder.events.get(3));
    }

    @Test
    public void discoveryRefusesWithoutListenerOrBluetooth() {
        Sdk.Codes codes = new Sdk.Codes();
        api.setBleDeviceDiscoveryListener(null);
        // With Bluetooth on and no listener set, the refusal names the missing listener.
        api.startBleDeviceDiscovery(codes);
        assertEquals(CheckStatus.ERROR_MISS_DISCOVERY_LISTENER.getCode(), codes.last());

        api.setBleDeviceDiscoveryListener(new DiscoveryRecorder());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        api.startBleDeviceDiscovery(codes);
        assertEquals(CheckStatus.ERROR_BLUETOOTH_CLOSED.getCode(), codes.last());
    }

    @Test
    public void scanStopsAfterTheConfiguredDuration() throws Exception {
        DiscoveryRecorder recorder = new DiscoveryRecorder();
        api.setBleDeviceDiscoveryListener(recorder);
        // Duration in milliseconds; it is reset to 0 in finally because the config belongs to the
        // api that the other tests share.
        api.getConfig().setDuration(3000);
        try {
            api.startBleDeviceDiscovery(new Sdk.Codes());
            ShadowLooper.idleMainLooper();
            // After a plain idle only "start" is present, so the scan does not stop before its
            // duration has passed.
            assertEquals(Arrays.asList("start"), recorder.events);
            // Advancing the main looper's clock by the full 3000 ms produces the stop.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
            assertEquals(Arrays.asList("start", "stop"), recorder.events);
        } finally {
            api.getConfig().setDuration(0);
        }
    }

    @Test
    public void buildDevicesFromAdvertisingBytes() {
        Sdk.Codes codes = new Sdk.Codes();
        // Type 130 gives device type 100; model 0x12AB gives "12AB"; flag byte 0x43 gives Wi-Fi,
        // eight electrodes and device-info reading.
        QNBleDevice wifi = FakeAdvertising.device(SCALE, 130, 0x12AB, 0x43);
        assertEquals(SCALE, wifi.getMac());
        assertEquals("12AB", wifi.getModeId());
        assertEquals(100, wifi.getDeviceType());
        assertTrue(wifi.isSupportWifi() && wifi.isSupportEightElectrodes() && wifi.isSupportReadDeviceInfo());
        // Type 131 gives device type 140, and type 126 gives 160.
        assertEquals(140, FakeAdvertising.device(SCALE, 131, 1, 0).getDeviceType());
        assertEquals(160, FakeAdvertising.device(SCALE, 126, 1, 0).getDeviceType());

        byte[] scale = FakeAdvertising.record("QN-Scale", 100, 1, 0);
        // A scale record (type 100) is refused as a kitchen device with the device-type error.
        assertNull(api.buildKitchenDevice(FakeAdvertising.bluetoothDevice(SCALE), -60, scale, codes));
        assertEquals(CheckStatus.ERROR_DEVICE_TYPE.getCode(), codes.last());
        QNBleKitchenDevice kitchen = api.buildKitchenDevice(FakeAdvertising.bluetoothDevice(SCALE), -60,
                FakeAdvertising.record("K", 123, 2, 0), codes);
        // A kitchen device keeps its raw type, here 123.
        assertEquals(123, kitchen.getDeviceType());
        QNBleBroadcastDevice broadcast = api.buildBroadcastDevice(FakeAdvertising.bluetoothDevice(BROADCAST), -60,
                FakeAdvertising.record("B", 120, 3, 0x10), codes);
        // Flag byte 0x10 marks the broadcast device as one-to-one.
        assertTrue(broadcast.getOneToOne());
        // A record cut off inside a structure is refused.
        assertNull(api.buildDevice(FakeAdvertising.bluetoothDevice(SCALE), -60, Arrays.copyOf(scale, scale.length - 1), codes));
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), codes.last());

        // No advertising record is involved; the mac and model id are kept as given.
        QNBleDevice flutter = api.buildFlutterDevice(SCALE, "0A2F");
        assertEquals(SCALE, flutter.getMac());
        assertEquals("0A2F", flutter.getModeId());
    }

    @Test
    public void allEightFlagBitsGiveBowAndReadSn() {
        // 0xFF sets every flag bit, which includes the bow and serial-number bits.
        QNBleDevice device = FakeAdvertising.device(SCALE, 131, 1, 0xFF);
        assertTrue(device.isSupportBow() && device.isSupportReadSN());
    }

    @Test
    public void flutterDeviceTakesItsModelsAlgorithm() {
        // After Sdk.registry(false, 4), a flutter device of model 0001 reports algorithm 4.
        Sdk.registry(false, 4);
        assertEquals(4, api.buildFlutterDevice(SCALE, "0001").getDefaultAlgorithm());
    }
}
