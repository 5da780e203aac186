/*
 * Checks registerWiFiBleDevice against FakeServer. The first registration of a Wi-Fi scale posts
 * appId, mac and model id and reports OK. Asking again for the same device answers OK from memory
 * without posting. A device of another category is refused. A new device while the server is down
 * gives ERROR_REGISTER_DEVICE. Registration results come from another thread, which awaitResult
 * waits for.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;

import com.dravanex.fake.FakeAdvertising;
import com.dravanex.fake.FakeServer;
import com.qn.device.constant.CheckStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/** registerWiFiBleDevice against the registration server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WifiRegisterTest {

    /**
     * Polls up to 1000 times with 10 ms sleeps (about ten seconds), idling the main looper each
     * time so results posted there get delivered; it then asserts that exactly count codes came
     * and returns the last one.
     */
    private static int awaitResult(Sdk.Codes codes, int count) throws InterruptedException {
        for (int i = 0; i < 1000 && codes.codes.size() < count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(count, codes.codes.size());
        return codes.last();
    }

    @Test
    public void registersOnceThenAnswersFromMemory() throws Exception {
        Sdk.bluetoothOn();
        FakeServer server = new FakeServer().start();
        // The appId "app-1" that initSdk is given comes back in the posted form below.
        QNBleApi api = Sdk.started(); // its initSdk gives the appId registrations carry
        QNBleDevice wifiScale = FakeAdvertising.device("AA:BB:CC:DD:EE:01", 130, 0x12, 1);
        Sdk.Codes codes = new Sdk.Codes();

        api.registerWiFiBleDevice(wifiScale, codes);
        assertEquals(CheckStatus.OK.getCode(), awaitResult(codes, 1));
        assertEquals(1, server.registrations.size());
        Map<String, String> posted = server.registrations.get(0);
        assertEquals("app-1", posted.get("appId"));
        assertEquals("AA:BB:CC:DD:EE:01", posted.get("mac"));
        // The 0x12 given to FakeAdvertising.device comes back as modelId "0012".
        assertEquals("0012", posted.get("modelId"));

        api.registerWiFiBleDevice(wifiScale, codes);
        // The answer from memory comes back at once, so it is read without awaitResult.
        assertEquals(CheckStatus.OK.getCode(), codes.last());
        assertEquals(2, codes.codes.size());
        assertEquals(1, server.registrations.size());

        api.registerWiFiBleDevice(FakeAdvertising.device("AA:BB:CC:DD:EE:02", 100, 1, 0), codes);
        // Category 100 is refused with ERROR_DEVICE_TYPE without reaching the server.
        assertEquals(CheckStatus.ERROR_DEVICE_TYPE.getCode(), codes.last());

        server.stop();
        // A new mac is not answered from memory, so the stopped server is asked and fails; three
        // codes came before, so the fourth is awaited.
        api.registerWiFiBleDevice(FakeAdvertising.device("AA:BB:CC:DD:EE:03", 130, 1, 1), codes);
        assertEquals(CheckStatus.ERROR_REGISTER_DEVICE.getCode(), awaitResult(codes, 4));
    }
}
