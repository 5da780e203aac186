/*
 * Connects each non-standard kind of device through QNBleApi and checks what reaches the singleton
 * that handles it: ScaleWspBleService for Wi-Fi, user and set-Wi-Fi scales, ScaleBroadcastService
 * with QNAdvertiseManager for broadcast scales, ScaleFoodietManager for kitchen scales,
 * HeightScaleBleService for height stations, and TapeBleService for rulers. Device events are
 * injected as local broadcasts carrying a mac. Listeners are Recorder proxies that log each call
 * as its method name followed by its arguments. setUp starts the SDK and installs the connection
 * and WSP data listeners that every test relies on.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.fake.DiscoveryRecorder;
import com.dravanex.fake.FakeAdvertising;
import com.dravanex.fake.Recorder;
import com.dravanex.heightscale.ble.HeightScaleBleService;
import com.dravanex.scale.config.WspUserDeleteConfig;
import com.dravanex.scale.constant.BleConst;
import com.dravanex.scale.constant.DecoderConst;
import com.dravanex.scale.measure.ble.ScaleFoodietManager;
import com.dravanex.scale.measure.broadcast.QNAdvertiseManager;
import com.dravanex.scale.measure.broadcast.ScaleBroadcastService;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.utils.ScaleBleUtils;
import com.dravanex.scale.wsp.ble.ScaleWspBleService;
import com.dravanex.scale.wsp.model.send.VisitUser;
import com.dravanex.tape.ble.TapeBleService;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleKitchenDataListener;
import com.qn.device.listener.QNBleOTAListener;
import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.listener.QNWspScaleDataListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/** Wi-Fi, broadcast, kitchen, height and ruler devices through their stand-ins; OTA. */
@RunWith(RobolectricTestRunner.class)
public class OtherDevicesTest {

    private static final String WSP = "AA:BB:CC:00:01:31";
    /**
     * The numeric OK code, used in nearly every assertion.
     */
    private static final int OK = CheckStatus.OK.getCode();

    private QNBleApi api;
    /**
     * Instance fields are rebuilt for each test, so codes and recorders start empty.
     */
    private final Sdk.Codes codes = new Sdk.Codes();
    private final Recorder conn = new Recorder();
    private final Recorder data = new Recorder();

    @Before
    public void setUp() {
        Sdk.bluetoothOn();
        api = Sdk.started();
        api.setBleConnectionChangeListener(conn.as(QNBleConnectionChangeListener.class));
        api.setDataListener(data.as(QNWspScaleDataListener.class));
    }

    /**
     * Uses the overload that takes clothes weight, index and secret, with clothes 0; it gets its
     * own Codes so that user-building codes do not mix with connection codes.
     */
    private QNUser user(int index, int secret) {
        return api.buildUser("u1", 170, "male", Sdk.yearsAgo(30), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE,
                0, index, secret, new Sdk.Codes());
    }

    /**
     * A configuration every check accepts; the refusal cases each change one setting, for example
     * a 16-character key and latitude 30.25.
     */
    private QNWspConfig wspConfig(QNUser user) {
        QNWspConfig config = new QNWspConfig();
        config.setCurUser(user);
        config.setWifiConfig(new QNWiFiConfig("home", "pw", ""));
        config.setDataUrl("http://localhost/data");
        config.setOtaUrl("http://localhost/ota");
        config.setEncryption("0123456789abcdef");
        config.setLongitude("120.1");
        config.setLatitude("30.25");
        return config;
    }

    /**
     * Sends through LocalBroadcastManager with the mac extra, then lets Sdk.idle deliver it before
     * the caller asserts.
     */
    private void send(String action, String mac, Consumer<Intent> extras) {
        Intent intent = new Intent(action).putExtra(BleConst.EXTRA_DEVICE_ADDRESS, mac);
        extras.accept(intent);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
        Sdk.idle(0);
    }

    @Test
    public void wspScaleGetsWhatTheApiComputedAndAnswersResetAndDelete() {
        // Type 131 with bit 0x02 and the bow flag; the scale reports eight-electrode support and
        // the user gets algorithm 7.
        QNBleDevice device = FakeAdvertising.device(WSP, 131, 1, 0x02 | ScaleBleUtils.FLAG_BOW);
        QNWspConfig config = wspConfig(user(3, 1234));
        // setChange makes the service user need a sync of user info, as asserted below.
        config.setChange(true);
        api.connectWspDevice(device, config, codes);
        Sdk.idle(0);

        assertEquals(OK, codes.last());
        BleScale scale = ScaleWspBleService.getInstance().getBleScale();
        BleUser bleUser = ScaleWspBleService.getInstance().getBleUser();
        assertEquals(WSP, scale.getMac());
        assertEquals(131, scale.getScaleCategory());
        assertTrue(scale.isSupportWSPEight());
        assertEquals(7, bleUser.getAlgorithm());
        // The longitude reaches the scale in six-place form, "120.100000", the same form
        // CoordinateUtils.convert gives.
        assertEquals("120.100000", scale.getLongitude());
        assertEquals("http://localhost/data", scale.getWspWiFIInfo().getServerUrl());
        assertEquals("0123456789abcdef", scale.getWspWiFIInfo().getEncryptionKey());
        assertEquals(3, bleUser.getUserIndex());
        assertEquals(1234, bleUser.getUserKey());
        assertTrue(bleUser.isNeedSyncUserInfo());
        assertTrue(conn.calls.contains("onConnected " + WSP));

        // A reset result of true reaches the WSP data listener as "wspResetResult", the mac, then
        // true.
        send(DecoderConst.BROADCAST_GET_WSP_RESET_RESULT, WSP, i -> i.putExtra(DecoderConst.EXTRA_GET_WSP_RESET_RESULT, true));
        assertTrue(data.calls.contains("wspResetResult " + WSP + " true"));
        api.restoreFactorySettingsCallback(codes);
        assertEquals(OK, codes.last());
        // Deleting users 2 and 4 is accepted while the WSP scale is connected.
        api.deleteScaleUsers(Arrays.asList(2, 4), codes);
        assertEquals(OK, codes.last());

        api.disconnectDevice(device, codes);
        // Disconnect is given 200 ms of idling before the listener is checked.
        Sdk.idle(200);
        assertTrue(conn.calls.contains("onDisconnected " + WSP));
        // Once disconnected, the restore callback is refused with the device-type error because no
        // WSP scale is connected.
        api.restoreFactorySettingsCallback(codes);
        assertEquals(CheckStatus.ERROR_DEVICE_TYPE.getCode(), codes.last());
    }

    @Test
    public void wspDeleteListStaysWithTheWspScale() {
        QNWspConfig config = wspConfig(user(3, 1234));
        config.setDeleteUsers(Arrays.asList(3, 6));
        api.connectWspDevice(FakeAdvertising.device(WSP, 131, 1, 0), config, codes);
        // The delete list stays on the service, two entries for indexes 3 and 6, and the
        // WspUserDeleteConfig singleton holds none.
        assertNull(WspUserDeleteConfig.getInstance().getDeleteUser());
        assertEquals(2, ScaleWspBleService.getInstance().getDeleteUser().size());
    }

    /**
     * Clears the codes before the call and expects exactly one, so a refused connection reports
     * its error once and never OK afterwards.
     */
    private void refused(CheckStatus status, QNBleDevice device, QNUser user, Consumer<QNWspConfig> change) {
        QNWspConfig config = wspConfig(user);
        change.accept(config);
        codes.codes.clear();
        api.connectWspDevice(device, config, codes);
        assertEquals(Collections.singletonList(status.getCode()), codes.codes);
    }

    @Test
    public void wspConnectionRefusesEachBadSettingOnce() {
        // Stops the service first so that the final isConnected check reflects only these refused
        // calls.
        ScaleWspBleService.stop(RuntimeEnvironment.getApplication());
        QNBleDevice device = FakeAdvertising.device(WSP, 131, 1, ScaleBleUtils.FLAG_BOW);
        QNUser user = user(3, 1234);
        // Type 100 is not a WSP scale and is refused before any setting is checked.
        refused(CheckStatus.ERROR_DEVICE_TYPE, FakeAdvertising.device(WSP, 100, 1, 0), user, c -> { });
        // Change and regist cannot both be set.
        refused(CheckStatus.ERROR_ILLEGAL_ARGUMENT, device, user, c -> { c.setChange(true); c.setRegist(true); });
        // With regist set, secret 10000 is refused where 1234 passes.
        refused(CheckStatus.ERROR_WSP_USER_SECRET, device, user(3, 10000), c -> c.setRegist(true));
        // Index 9 is refused where 3 passes.
        refused(CheckStatus.ERROR_WSP_USER_INDEX, device, user(9, 1234), c -> { });
        refused(CheckStatus.ERROR_ILLEGAL_ARGUMENT, device, user, c -> c.getWifiConfig().setSsid(""));
        refused(CheckStatus.ERROR_ILLEGAL_ARGUMENT, device, user, c -> c.setDataUrl(null));
        refused(CheckStatus.ERROR_ILLEGAL_ARGUMENT, device, user, c -> c.setOtaUrl(""));
        // A 15-character key is refused; the accepted one has 16 characters.
        refused(CheckStatus.ERROR_ILLEGAL_ARGUMENT, device, user, c -> c.setEncryption("0123456789abcde"));
        // Latitude 200 is out of range and refused.
        refused(CheckStatus.ERROR_ILLEGAL_ARGUMENT, device, user, c -> c.setLatitude("200"));
        assertFalse(ScaleWspBleService.getInstance().isConnected());
    }

    @Test
    public void userScaleWithoutVaConnectsThroughWspServiceAndDeletesFreeSlots() {
        String mac = "AA:BB:CC:00:01:32";
        // Type 132, model 2; it goes through the WSP service, as the assertions below show.
        QNBleDevice device = FakeAdvertising.device(mac, 132, 2, 0);
        QNUserScaleConfig config = new QNUserScaleConfig();
        config.setCurUser(user(2, 10000));
        config.setRegist(true);
        config.setUserlist(Arrays.asList(user(2, 1), user(5, 1)));
        api.connectUserScaleDevice(device, config, codes);
        // Here secret 10000 is refused with the user-scale secret error rather than the WSP one.
        assertEquals(CheckStatus.ERROR_USER_SECRET.getCode(), codes.last());

        config.setCurUser(user(2, 1234));
        api.connectUserScaleDevice(device, config, codes);
        Sdk.idle(0);
        assertEquals(OK, codes.last());
        assertEquals(132, ScaleWspBleService.getInstance().getBleScale().getScaleCategory());
        // With regist set, the service user carries index -1 instead of the requested 2.
        assertEquals(-1, ScaleWspBleService.getInstance().getBleUser().getUserIndex());
        List<Integer> deleted = new ArrayList<>();
        for (VisitUser visitUser : ScaleWspBleService.getInstance().getDeleteUser()) {
            deleted.add(visitUser.getUserIndex());
        }
        // Slots 1 to 8 minus 2 and 5, the two held by the user list, gives 1, 3, 4, 6, 7 and 8 to
        // delete.
        assertEquals(Arrays.asList(1, 3, 4, 6, 7, 8), deleted);
        assertTrue(conn.calls.contains("onConnected " + mac));
        api.deleteScaleUsers(Collections.singletonList(1), codes);
        assertEquals(OK, codes.last());
    }

    @Test
    public void setWiFiHandsTheNetworkToTheWspService() {
        String mac = "AA:BB:CC:00:01:30";
        QNBleDevice device = FakeAdvertising.device(mac, 131, 1, 0x01);
        // A null password is refused with the Wi-Fi parameter error.
        api.connectDeviceSetWiFi(device, user(1, 1), new QNWiFiConfig("home", null, "http://localhost/wifi"), codes);
        assertEquals(CheckStatus.ERROR_WIFI_PARAMS.getCode(), codes.last());

        api.connectDeviceSetWiFi(device, user(1, 1), new QNWiFiConfig("home", "pw", "http://localhost/wifi"), codes);
        Sdk.idle(0);
        assertEquals(OK, codes.last());
        BleScale scale = ScaleWspBleService.getInstance().getBleScale();
        assertEquals(131, scale.getScaleCategory());
        assertEquals("home", scale.getWspWiFIInfo().getWifiName());
        assertEquals("pw", scale.getWspWiFIInfo().getWifiPassword());
        assertEquals("http://localhost/wifi", scale.getWspWiFIInfo().getServerUrl());
        // A set-Wi-Fi connection also marks the user for a sync of user info.
        assertTrue(ScaleWspBleService.getInstance().getBleUser().isNeedSyncUserInfo());
        assertTrue(conn.calls.contains("onConnected " + mac));
    }

    @Test
    public void broadcastScaleStartsWithEnhancedAdvertising() {
        String mac = "AA:BB:CC:00:01:20";
        QNConfig config = api.getConfig();
        // Both settings go into the shared config before connecting; with lb selected the
        // advertise manager's unit reads 2.
        config.setEnhanceBleBroadcast(true);
        config.setUnit(QNUnit.WEIGHT_UNIT_LB);
        // Type 120 with model 3 is served by the broadcast service.
        api.connectDevice(FakeAdvertising.device(mac, 120, 3, 0), user(0, 0), codes);
        Sdk.idle(0);

        assertEquals(OK, codes.last());
        assertEquals(mac, ScaleBroadcastService.getInstance().getBleScale().getMac());
        assertEquals(120, ScaleBroadcastService.getInstance().getBleScale().getScaleCategory());
        assertEquals(170, ScaleBroadcastService.getInstance().getBleUser().getHeight());
        assertTrue(QNAdvertiseManager.getInstance(null).isAdvertising());
        assertEquals(2, QNAdvertiseManager.getInstance(null).getUnit());
        assertTrue(conn.calls.contains("onConnected " + mac));
        DiscoveryRecorder discovery = new DiscoveryRecorder();
        api.setBleDeviceDiscoveryListener(discovery);
        // A null Codes is accepted, and the discovery listener still gets "stop".
        api.stopBleDeviceDiscovery(null);
        assertEquals(Arrays.asList("stop"), discovery.events);

        // Type 100 with flag 0x10 becomes category 124 in the broadcast service, and a null user
        // is accepted.
        api.connectDevice(FakeAdvertising.device("AA:BB:CC:00:01:24", 100, 3, 0x10), null, codes);
        assertEquals(124, ScaleBroadcastService.getInstance().getBleScale().getScaleCategory());

        api.setDataListener(null);
        // With the data listener cleared, the broadcast connection is refused.
        api.connectDevice(FakeAdvertising.device(mac, 120, 3, 0), null, codes);
        assertEquals(CheckStatus.ERROR_MISS_DATA_LISTENER.getCode(), codes.last());
    }

    @Test
    public void kitchenScaleKeepsTheKitchenConfigAndReportsWeight() {
        String mac = "AA:BB:CC:00:01:01";
        // Type 101 with model 5, built from a record with a kitchen name.
        QNBleKitchenDevice device = api.buildKitchenDevice(FakeAdvertising.bluetoothDevice(mac), -60,
                FakeAdvertising.record("QN-Kitchen", 101, 5, 0), codes);
        api.connectBleKitchenDevice(device, codes);
        // The kitchen listener is still unset, so this connection is refused.
        assertEquals(CheckStatus.ERROR_MISS_DATA_LISTENER.getCode(), codes.last());

        Recorder kitchen = new Recorder();
        api.setKitchenDataListener(kitchen.as(QNBleKitchenDataListener.class));
        QNBleKitchenConfig config = new QNBleKitchenConfig();
        api.setBleKitchenDeviceConfig(config);
        api.connectBleKitchenDevice(device, codes);
        Sdk.idle(0);
        assertEquals(OK, codes.last());
        assertEquals(101, ScaleFoodietManager.getInstance(null).getBleScale().getScaleCategory());
        // The manager holds the same config object that was passed in.
        assertSame(config, ScaleFoodietManager.getInstance(null).getKitchenConfig());
        assertTrue(kitchen.calls.contains("onBleKitchenConnectionChange " + mac + " " + BleConst.STATE_CONNECTED));

        // Weight 250.5 flagged steady is recorded as 250.5 followed by three false values and a
        // final true for steady.
        send(DecoderConst.BROADCAST_GET_FOOD_SCALE_DATA, mac, i -> i.putExtra(DecoderConst.EXTRA_WEIGHT, 250.5)
                .putExtra(DecoderConst.EXTRA_IS_STEADY, true));
        assertTrue(kitchen.calls.contains("onGetBleKitchenWeight " + mac + " 250.5 false false false true"));
        // Disconnects by the mac string alone.
        api.disconnectDevice(mac, codes);
        assertFalse(ScaleFoodietManager.getInstance(null).isConnected());
    }

    @Test
    public void heightStationConnectsAndStopsWhileARulerListenerIsSet() {
        String mac = "AA:BB:CC:00:01:60";
        QNBleDevice device = FakeAdvertising.device(mac, 126, 4, 0);
        // With Bluetooth off the connection is refused before reaching the service.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        api.connectDevice(device, user(0, 0), codes);
        assertEquals(CheckStatus.ERROR_BLUETOOTH_CLOSED.getCode(), codes.last());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        api.connectDevice(device, user(0, 0), codes);
        Sdk.idle(0);
        assertEquals(OK, codes.last());
        assertEquals(mac, HeightScaleBleService.getInstance().getBleScale().getMac());
        assertEquals(170, HeightScaleBleService.getInstance().getBleUser().getHeight());
        assertTrue(conn.calls.contains("onConnected " + mac));

        // A ruler listener is set before disconnecting; the height station still disconnects and
        // reports through the connection listener.
        api.setBleRulerListener(new Recorder().as(QNBleRulerListener.class));
        api.disconnectDevice(device, codes);
        Sdk.idle(200);
        assertFalse(HeightScaleBleService.getInstance().isConnected());
        assertTrue(conn.calls.contains("onDisconnected " + mac));
    }

    @Test
    public void rulerConnectsThroughTapeServiceAndReportsItsState() {
        String mac = "AA:BB:CC:00:01:35";
        // Built without any record; the cast is needed because withIdentity returns the base
        // device type.
        QNBleRulerDevice ruler = (QNBleRulerDevice) new QNBleRulerDevice().withIdentity(mac, "0006");
        api.connectRulerDevice(ruler, codes);
        // Without a ruler listener the connection is refused.
        assertEquals(CheckStatus.ERROR_MISS_DATA_LISTENER.getCode(), codes.last());

        Recorder rulerCalls = new Recorder();
        api.setBleRulerListener(rulerCalls.as(QNBleRulerListener.class));
        api.connectRulerDevice(ruler, codes);
        Sdk.idle(0);
        assertEquals(OK, codes.last());
        // The tape service's user keeps the mac and the internal model "0006".
        assertEquals(mac, TapeBleService.getInstance().getUser().getMac());
        assertEquals("0006", TapeBleService.getInstance().getUser().getInternalModel());
        assertTrue(rulerCalls.calls.contains("onRulerConnectionChange " + mac + " " + BleConst.STATE_CONNECTED));

        api.disconnectRulerDevice(ruler, codes);
        Sdk.idle(200);
        assertEquals(OK, codes.last());
        assertTrue(rulerCalls.calls.contains("onRulerConnectionChange " + mac + " " + BleConst.STATE_DISCONNECTED));
    }

    @Test
    public void otaListenerGetsTheUpgradeProgressOfTheWspScale() {
        QNBleDevice device = FakeAdvertising.device(WSP, 131, 1, 0);
        // A config holding only an OTA setting, version 7.
        QNWspConfig config = new QNWspConfig();
        QNBleOTAConfig ota = new QNBleOTAConfig();
        ota.setOTAVer(7);
        config.setOtaConfig(ota);
        api.connectWspDevice(device, config, codes);
        // The data listener from setUp is set, yet this is refused as a missing listener until an
        // OTA listener is installed.
        assertEquals(CheckStatus.ERROR_MISS_DATA_LISTENER.getCode(), codes.last());

        Recorder otaCalls = new Recorder();
        api.setQNBleOTAListener(otaCalls.as(QNBleOTAListener.class));
        api.connectWspDevice(device, config, codes);
        assertEquals(OK, codes.last());
        assertEquals(7, ScaleWspBleService.getInstance().getBleScale().getWspOTAInfo().getOTAVer());
        // Progress 40 yields a single call, so connecting itself reported nothing to the OTA
        // listener.
        send("action_ota_progress", WSP, i -> i.putExtra(DecoderConst.EXTRA_OTA_PROGRESS, 40));
        assertEquals(Collections.singletonList("onOTAProgress " + WSP + " 40"), otaCalls.calls);
    }

    @Test
    public void connectionErrorIsAFailedUpgradeOnlyOnceTheUpgradeStarted() {
        Recorder otaCalls = new Recorder();
        api.setQNBleOTAListener(otaCalls.as(QNBleOTAListener.class));
        api.connectWspDevice(FakeAdvertising.device(WSP, 131, 1, 0), new QNWspConfig(), codes);
        // Error code 4, passed under KitchenEventReceiver's error extra.
        Consumer<Intent> error4 = i -> i.putExtra(KitchenEventReceiver.EXTRA_ERROR_CODE, 4);
        // An error before any upgrade has started produces no OTA call.
        send("com.dravanex.ble.BROADCAST_ERROR", WSP, error4);
        send("action_ota_start", WSP, i -> { });
        send("com.dravanex.ble.BROADCAST_ERROR", WSP, error4);
        // Only after action_ota_start does the same error become onOTAFailed with code 4.
        assertEquals(Arrays.asList("onOTAStart " + WSP, "onOTAFailed " + WSP + " 4"), otaCalls.calls);
    }
}
