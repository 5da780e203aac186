/*
 * Checks QNBleApi settings in four parts. Log lines reach a listener set with setLogListener and
 * stop once it is set to null. setNotificationInfo answers with lastStatus while sdkReady is false
 * and OK after. getConfig keeps one config until ConfigManager's is cleared and then returns a new
 * fallback on each call. setIgnoreAdvertise stops discovery from starting enhanced advertising
 * even while the config asks for it.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.scan.core.config.ConfigManager;

import com.dravanex.fake.DiscoveryRecorder;
import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.measure.broadcast.QNAdvertiseManager;
import com.qn.device.constant.CheckStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The log listener; notification info, config and ignoring advertising. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void logLinesReachTheLogListener() {
        QNBleApi api = Sdk.ready();
        List<String> lines = new CopyOnWriteArrayList<>(); // a worker left by another test may log too
        api.setLogListener(lines::add);
        // initSdk is called only to make it log; with a null appId and a path that does not exist,
        // its callback result is not checked.
        api.initSdk(null, "/no/such/file", new Sdk.Codes());
        assertTrue(lines.toString(), lines.stream().anyMatch(line -> line.startsWith("QNBleApi-qnsdkX-2.8.2: initSdk--")));

        api.setLogListener(null);
        int count = lines.size();
        // Logged straight through QNLogUtils, so the assertion shows that a null listener takes no
        // more lines.
        QNLogUtils.log("dropped");
        assertEquals(count, lines.size());
    }

    @Test
    public void settingsFollowTheCheck() {
        QNBleApi api = Sdk.ready();
        Sdk.Codes codes = new Sdk.Codes();
        // With sdkReady false the call reports the stored lastStatus rather than OK;
        // ERROR_INIT_FILE is only a recognisable status to echo back.
        QNBleApi.sdkReady = false;
        QNBleApi.lastStatus = CheckStatus.ERROR_INIT_FILE;
        api.setNotificationInfo("title", "content", codes);
        assertEquals(CheckStatus.ERROR_INIT_FILE.getCode(), codes.last());
        QNBleApi.sdkReady = true;
        api.setNotificationInfo("title", "content", codes);
        assertEquals(CheckStatus.OK.getCode(), codes.last());

        QNConfig config = api.getConfig();
        assertSame(config, api.getConfig());
        // Clearing the config makes getConfig fall back to a new object on every call, as the
        // assertNotSame below shows.
        ConfigManager.getInstance().setConfig(null);
        QNConfig fallback = api.getConfig();
        assertNotNull(fallback);
        assertNotSame(fallback, api.getConfig());
    }

    @Test
    public void ignoreAdvertiseKeepsEnhancedAdvertisingOff() {
        Sdk.bluetoothOn();
        QNBleApi api = Sdk.ready();
        api.getConfig().setEnhanceBleBroadcast(true);
        api.setBleDeviceDiscoveryListener(new DiscoveryRecorder());
        QNAdvertiseManager advertiser = QNAdvertiseManager.getInstance(null);
        api.stopBleDeviceDiscovery(new Sdk.Codes()); // an earlier test may have left it advertising
        try {
            api.setIgnoreAdvertise(true);
            api.startBleDeviceDiscovery(new Sdk.Codes());
            // The adapter is on (bluetoothOn), so this stays false only because ignoreAdvertise
            // kept discovery from calling advertise.
            assertFalse(advertiser.isAdvertising());
            api.stopBleDeviceDiscovery(new Sdk.Codes());
            api.setIgnoreAdvertise(false);
            api.startBleDeviceDiscovery(new Sdk.Codes());
            assertTrue(advertiser.isAdvertising());
        } finally {
            // The advertiser outlives the test, so both settings are undone and discovery stopped
            // even when an assertion fails.
            api.setIgnoreAdvertise(false);
            api.getConfig().setEnhanceBleBroadcast(false);
            api.stopBleDeviceDiscovery(new Sdk.Codes());
        }
    }
}
