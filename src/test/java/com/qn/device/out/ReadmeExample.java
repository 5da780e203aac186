/*
 * Runs one end-to-end measurement against a simulated scale and prints what the listener receives.
 * The SDK is started and its item registry filled first. A fake scale is then bound to a MAC with
 * one measurement queued, and a device advertising the same MAC is built. connectDevice starts the
 * exchange, but nothing happens until the main looper is idled, so every listener callback fires
 * inside Sdk.idle.
 */
package com.qn.device.out;

import com.dravanex.fake.FakeAdvertising;
import com.dravanex.fake.FakeQNScale;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The README example: connect to the fake QN scale, measure, print the items.
 * Run: mvn -q test -Dtest=ReadmeExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {

    @Test
    public void connectAndMeasure() {
        Sdk.bluetoothOn();
        // Start behind the licence check (no init file ships): the state a passed check leaves,
        // with one scale model, and the receivers initSdk registers.
        QNBleApi api = Sdk.started();
        Sdk.registry(false, 1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13);

        String mac = "C0:11:22:33:44:55";
        // The fake scale and the advertised device must share this MAC, or connectDevice has no
        // scale to reach.
        new FakeQNScale(mac, FakeQNScale.TYPE_BATTERY, false).measure(72.4, 530, 490);
        QNBleDevice device = FakeAdvertising.device(mac, 100, 1, 0);
        // The result callback is ignored here; the connect test builds its user the same way.
        QNUser user = api.buildUser("user-1", 178, "male", Sdk.yearsAgo(35), (code, msg) -> { });

        // The listener has to be set before connectDevice, which otherwise reports a missing data
        // listener and does not connect.
        api.setDataListener(new QNScaleDataListener() {
            public void onGetUnsteadyWeight(QNBleDevice d, double weight) {
                System.out.println("weight " + weight);
            }

            public void onGetScaleData(QNBleDevice d, QNScaleData data) {
                for (QNScaleItemData item : data.getAllItem()) {
                    System.out.println(item.getName() + ": " + item.getValue());
                }
                System.out.println("hmac: " + data.getHmac());
            }

            public void onGetStoredScale(QNBleDevice d, List<QNScaleStoreData> list) { }
            public void onGetElectric(QNBleDevice d, int electric) {
                System.out.println("battery " + electric);
            }
            public void onScaleStateChange(QNBleDevice d, int status) { }
            public void onScaleEventChange(QNBleDevice d, int scaleEvent) { }
            public void readSnComplete(QNBleDevice d, String sn) { }
        });
        api.connectDevice(device, user, (code, msg) -> System.out.println("connectDevice: " + code + " " + msg));
        // Robolectric's main looper: let the scale's ten seconds pass.
        Sdk.idle(10_000);
        api.disconnectDevice(device, (code, msg) -> System.out.println("disconnectDevice: " + code + " " + msg));
        // The extra second lets the disconnect callback run before the test method returns.
        Sdk.idle(1000);
    }
}
