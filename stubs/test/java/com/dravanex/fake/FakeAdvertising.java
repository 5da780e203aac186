/*
 * Builds a scale's advertising record byte by byte, each field's length computed from the name and
 * extra bytes, and hands it to Robolectric's shadow LE scanner; device() passes the same kind of
 * record to Sdk.ready().buildDevice to get the QNBleDevice a test expects.
 */
package com.dravanex.fake;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.SystemClock;

import com.qn.device.out.QNBleDevice;
import com.qn.device.out.Sdk;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Test-only stand-in for a scale on air: builds the advertising record a scale sends (format in
 * ScaleBleUtils) and makes it appear to Robolectric's ShadowBluetoothLeScanner.
 */
public final class FakeAdvertising {

    private FakeAdvertising() {
    }

    /**
     * Flags, complete local name, then manufacturer data FF FF + [category, model id BE, flags, extra...].
     */
    public static byte[] record(String name, int category, int modelId, int flags, byte... extra) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        out.write(7 + extra.length);
        out.write(0xFF);
        out.write(0xFF);
        out.write(0xFF);
        out.write(category);
        out.write(modelId >> 8);
        out.write(modelId);
        out.write(flags);
        out.write(extra, 0, extra.length);
        return out.toByteArray();
    }

    /**
     * Puts the record on air from mac (rssi -60): running scans get it at once, later scans on start.
     */
    public static BluetoothDevice advertise(String mac, byte[] record) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), -60, SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        return device;
    }

    public static BluetoothDevice bluetoothDevice(String mac) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    /**
     * The device QNBleApi.buildDevice makes of such a record (name "QN-Scale", rssi -60).
     */
    public static QNBleDevice device(String mac, int category, int modelId, int flags) {
        return Sdk.ready().buildDevice(bluetoothDevice(mac), -60,
                record("QN-Scale", category, modelId, flags), new Sdk.Codes());
    }
}
