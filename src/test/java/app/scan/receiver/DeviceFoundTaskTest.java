/*
 * Runs DeviceFoundTask directly, one fabricated advertising record at a time, against a
 * DeviceScanner whose scanning flag the test sets by hand. Each hit gets its own mac ending, so
 * the recorded events show which records passed and under which kind. The init file's name list is
 * installed through BleNameRegistry only around hits 07 and 08, then cleared in finally so later
 * tests see no list. The scanner gets a main-looper Handler, and that looper is idled before the
 * events are read.
 */
package app.scan.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.scan.core.util.BleNameRegistry;

import com.dravanex.fake.DiscoveryRecorder;
import com.dravanex.fake.FakeAdvertising;
import com.dravanex.qnble.scanner.ScanRecord;
import com.dravanex.qnble.scanner.ScanResult;
import com.qn.device.bean.FileData;
import com.qn.device.out.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

/** The checks DeviceFoundTask runs on each hit before it reaches the discovery listener. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFoundTaskTest {

    private DeviceScanner scanner;

    /**
     * Wraps the record in a ScanResult with RSSI -60, puts it in an action_device_appear intent,
     * and runs the task synchronously on the test thread.
     */
    private void found(String macEnd, byte[] record) {
        ScanResult hit = new ScanResult(FakeAdvertising.bluetoothDevice("AA:BB:CC:00:00:" + macEnd),
                ScanRecord.parseFromBytes(record), -60);
        new DeviceFoundTask(scanner, new Intent("action_device_appear").putExtra("extra_device_appear", hit),
                RuntimeEnvironment.getApplication()).run();
    }

    @Test
    public void onlyHitsPassingEveryCheckReachTheCallbackOfTheirKind() {
        DiscoveryRecorder recorder = new DiscoveryRecorder();
        Sdk.ready().setBleDeviceDiscoveryListener(recorder);
        scanner = new DeviceScanner(recorder, new Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication());
        // Set directly so hits are accepted without a real scan; it is cleared before hit 09 to
        // show that the flag is checked on every hit.
        scanner.scanning = true;
        byte[] scale = FakeAdvertising.record("QN-Scale", 100, 1, 0);

        found("01", FakeAdvertising.record("K", 101, 2, 0));
        found("02", FakeAdvertising.record("Tape", 135, 3, 0));
        found("03", new byte[]{2, 0x01, 0x06});
        // Cutting two bytes from the end leaves the last structure shorter than its length byte
        // claims.
        found("04", Arrays.copyOf(scale, scale.length - 2));
        // Records 05 and 06 differ only in their final byte, so that byte alone decides whether
        // this broadcast hit is dropped.
        found("05", FakeAdvertising.record("B", 120, 4, 0x10, (byte) 1));
        found("06", FakeAdvertising.record("B", 120, 4, 0x10, (byte) 0));
        FileData names = new FileData();
        names.setBleNames(Collections.singletonList("QN-Scale"));
        // Installed only after hits 01 to 06, so those earlier hits pass without any name check.
        BleNameRegistry.applyFileData(names);
        try {
            found("07", FakeAdvertising.record("Other", 100, 1, 0));
            found("08", scale);
        } finally {
            BleNameRegistry.applyFileData(new FileData());
        }
        scanner.scanning = false;
        found("09", scale);
        // Events read as kind:type:mac:model in hex; for example, record("QN-Scale", 100, 1, 0) on
        // mac ending 08 gives scale:100:AA:BB:CC:00:00:08:0001.
        ShadowLooper.idleMainLooper();

        // Dropped: 03 no scale data, 04 cut-off record, 05 one-to-one scale already connected,
        // 07 name not in the init file's list, 09 after the scan stopped.
        assertEquals(Arrays.asList("kitchen:101:AA:BB:CC:00:00:01:0002", "ruler:135:AA:BB:CC:00:00:02:0003",
                "broadcast:120:AA:BB:CC:00:00:06:0004", "scale:100:AA:BB:CC:00:00:08:0001"), recorder.events);
    }
}
