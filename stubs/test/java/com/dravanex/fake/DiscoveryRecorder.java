/*
 * Records, in order, every discovery callback in events and every device found, of any kind, in
 * devices, so a test can check what a scan reported.
 */
package com.dravanex.fake;

import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.out.QNBleBroadcastDevice;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNBleKitchenDevice;
import com.qn.device.out.QNBleRulerDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test-only: the app's discovery listener. Records each call as "start", "stop", "fail:code" or
 * "kind:type:mac:modelId" (kind scale, broadcast, kitchen, ruler), and keeps the devices.
 */
public class DiscoveryRecorder implements QNBleDeviceDiscoveryListener {

    public final List<String> events = new CopyOnWriteArrayList<>();

    public final List<QNBleDevice> devices = new ArrayList<>();

    private void found(String kind, QNBleDevice device) {
        devices.add(device);
        events.add(kind + ":" + device.getDeviceType() + ":" + device.getMac() + ":" + device.getModeId());
    }

    @Override
    public void onDeviceDiscover(QNBleDevice device) {
        found("scale", device);
    }

    @Override
    public void onStartScan() {
        events.add("start");
    }

    @Override
    public void onStopScan() {
        events.add("stop");
    }

    @Override
    public void onScanFail(int code) {
        events.add("fail:" + code);
    }

    @Override
    public void onBroadcastDeviceDiscover(QNBleBroadcastDevice device) {
        found("broadcast", device);
    }

    @Override
    public void onKitchenDeviceDiscover(QNBleKitchenDevice device) {
        found("kitchen", device);
    }

    @Override
    public void onRulerDeviceDiscover(QNBleRulerDevice device) {
        found("ruler", device);
    }
}
