/*
 * Screens one device-appeared broadcast and, if it passes, hands the device to the scan filter on
 * the scanner's handler. run pulls a ScanResult from the intent and drops it unless scanning is on
 * and it passes the type, match, SEB, name-list and broadcast-connection checks. It then builds a
 * QNBleDevice and works out its type. It reads shared state from DeviceScanner (scanning,
 * qnConfig, handler) and from BleNameRegistry, and the final callback runs later as a
 * DeviceAppearTask.
 */
package app.scan.receiver;

import app.scan.core.util.BleNameRegistry;
import app.scan.core.util.ScanFilter;

import android.content.Context;
import android.content.Intent;

import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.utils.ScaleBleUtils;
import com.qn.device.out.DeviceHelper;
import com.qn.device.out.QNBleDevice;

import java.util.List;

class DeviceFoundTask implements Runnable {

    final DeviceScanner scanner;

    final Intent intent;

    final Context context;

    DeviceFoundTask(DeviceScanner scanner,Intent intent,Context context){
        this.scanner=scanner;
        this.intent=intent;
        this.context=context;
    }

    @Override
    public void run() {
        // No log is written on this exit, unlike the exits below.
        if (!scanner.scanning) {
            return;
        }
        ScanResult scanResult = intent.getParcelableExtra("extra_device_appear");
        if (null == scanResult) {
            QNLogUtils.logAndWrite("DeviceReceiver","mDeviceReceiver--scanResult==null");
            return;
        }
        QNBleDevice deviceFactory = DeviceHelper.getInstance().getDevice();
        // A result is kept only if at least one of the three type checks accepts it and
        // ScanFilter.matches also accepts it.
        if ((!ScaleBleUtils.isQNScale(scanResult) && !ScanFilter.isSupportedScale(scanResult) && !ScanFilter.isSupportedDevice(scanResult)) ||
                !ScanFilter.matches(scanResult)) {
            return;
        }

        //SEB设备过滤
        if (DeviceScanner.shouldFilter(scanner,scanResult)) {
            QNLogUtils.logAndWrite("DeviceReceiver","SEB设备，需要过滤，不回调当前连接设备");
            return;
        }

        List<String> connectableNames = BleNameRegistry.connectableNames;
        // An empty list allows every name; otherwise the local name must equal one of the entries.
        if (connectableNames.size() > 0 && !connectableNames.contains(scanResult.getLocalName())) {
            QNLogUtils.logAndWrite("DeviceReceiver","设备不在可连接的蓝牙名列表中 " + scanResult.getMac());
            return;
        }
        // 一对一广播秤连接已建立，不回调此回调方法
        if (ScaleBleUtils.checkoutBroadCastConnected(scanResult)) {
            QNLogUtils.logAndWrite("DeviceReceiver","mDeviceReceiver一对一广播秤已被连接，不回调当前连接设备");
            return;
        }
        QNBleDevice bleDevice = deviceFactory.getBleDevice(scanResult);
        int type = DeviceScanner.getScaleType(scanner, bleDevice);
        // This is checked only after the device and type are built, so with no config that work is
        // discarded.
        if (null == scanner.qnConfig) {
            QNLogUtils.logAndWrite("DeviceReceiver","mDeviceReceiver--mQNConfig==null");
            return;
        }
        // filterDeviceAppear runs on the handler's thread, not on the thread running this task.
        scanner.handler.post(new DeviceAppearTask(bleDevice, scanResult, type));

    }

    /**
     * Carries the device, scan result and type computed in run, so the handler thread can deliver
     * them.
     */
    class DeviceAppearTask implements Runnable {

        final QNBleDevice bleDevice;

        final ScanResult scanResult;

        final int type;

        DeviceAppearTask(QNBleDevice bleDevice, ScanResult scanResult, int type) {
            this.bleDevice = bleDevice;
            this.scanResult = scanResult;
            this.type = type;
        }

        @Override
        public void run() {
            scanner.qnConfig.getFilter().filterDeviceAppear(type, bleDevice, scanResult);
        }
    }
}
