package com.qn.device.out;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravanex.fake.FakeAdvertising;
import com.dravanex.fake.FakeQNScale;
import com.qn.device.bean.FileData;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.scan.core.util.BleNameRegistry;

/**
 * The README example: connect to the fake QN scale, measure, print the items.
 * Run: mvn -q test -Dtest=ReadmeExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {

    @Test
    public void connectAndMeasure() {
        FakeQNScale.bluetoothOn();
        // The licence check refuses (no init file ships); it still registers the receivers.
        Sdk.fresh().initSdk("app-1", "/no/such/file", (code, msg) -> { });
        // Start behind the check: the state a passed check leaves, with one scale model.
        QNBleApi api = Sdk.ready();
        FileData file = new FileData();
        FileData.ModelsBean model = new FileData.ModelsBean();
        model.setModelId("0001");
        model.setAlgorithm(1);
        model.setShowItems(Arrays.asList(3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13));
        file.setModels(Arrays.asList(model));
        BleNameRegistry.applyFileData(file);

        String mac = "C0:11:22:33:44:55";
        new FakeQNScale(mac, FakeQNScale.TYPE_BATTERY, false).measure(72.4, 530, 490);
        QNBleDevice device = FakeAdvertising.device(mac, 100, 1, 0);
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -35);
        QNUser user = api.buildUser("user-1", 178, "male", birthday.getTime(), (code, msg) -> { });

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        api.disconnectDevice(device, (code, msg) -> System.out.println("disconnectDevice: " + code + " " + msg));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
