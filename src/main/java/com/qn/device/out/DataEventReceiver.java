/*
 * Turns scale broadcasts into calls on one QNScaleDataListener. These broadcasts carry connection
 * state, battery level, live weight, a finished measurement, stored records or a height failure.
 * Devices are registered by MAC through the constructor or addDevice, and the measuring user
 * through the constructor or setUser. onReceive reads that shared state on every broadcast. It
 * drops everything until at least one device and a user are set, and it drops any event whose MAC
 * is not registered. Measured and stored results are converted with the current user into
 * QNScaleData or QNScaleStoreData before the listener receives them.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.constant.DecoderConst;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.qn.device.listener.QNScaleDataListener;
import com.qn.device.listener.QNUserScaleDataListener;
import com.qn.device.listener.QNWspScaleDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>
 * 接收秤的广播，并把结果分发给 {@link QNScaleDataListener}
 */
public class DataEventReceiver extends BroadcastReceiver {
    /**
     * Null is allowed; every dispatch checks it, so events are then only logged.
     */
    private QNScaleDataListener listener;
    private QNUser user;

    /**
     * Keyed by MAC; registering a second device with the same MAC replaces the first, and only
     * MACs present here ever reach the listener.
     */
    private Map<String, QNBleDevice> devices = new HashMap<>();

    /**
     * 数据接收器
     * @param defaultDevice 默认来自连接指定设备
     * @param defaultUser 默认设置需要测量的用户
     * @param listener 数据结果接收回调  {@link QNScaleDataListener}
     */
    public DataEventReceiver(@NonNull QNBleDevice defaultDevice, @NonNull QNUser defaultUser, QNScaleDataListener listener) {
        super();
        // The parameter is annotated non-null but still checked, so a null device just leaves the
        // map empty and onReceive ignores broadcasts until addDevice is called.
        if (defaultDevice != null){
            devices.put(defaultDevice.getMac(), defaultDevice);
        }
        this.user = defaultUser;
        this.listener = listener;
    }

    /**
     * 添加设备到接收器
     * @param device 扫描到的设备信息 {@link QNBleDevice}
     */
    public void addDevice(QNBleDevice device){
        if (device != null){
            // Duplicate MACs overwrite the earlier entry rather than adding another.
            devices.put(device.getMac(), device);
        }
    }

    /**
     * 设置需要测量的用户
     * @param user 设置测量数据的用户 {@link QNUser}
     */
    public void setUser(QNUser user){
        // Takes effect for the next broadcast; a null user makes onReceive ignore all events.
        this.user = user;
    }

    /**
     * 接收广播
     *
     * @param context {@link Context}
     * @param intent {@link Intent}
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        if (null == intent) {
            return;
        }

        // These guards run before the action is read, so even connection-state and battery events
        // are dropped while no device or no user is set.
        if (devices.isEmpty()) {
            QNLogUtils.logAndWrite("DataEventReceiver", "当前绑定的设备为null");
            return;
        } else if (user == null) {
            QNLogUtils.logAndWrite("DataEventReceiver", "当前绑定的用户为null");
            return;
        }

        String action = intent.getAction();

        switch (action) {

            case "com.dravanex.ble.BROADCAST_CONNECTION_STATE": // 秤连接状态;

                // A missing extra yields 0, which matches no case below and is ignored.
                int state = intent.getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 0);

                String curMac = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");

                // Each scale state is mapped to the listener's own state code, for example
                // STATE_START_MEASURE to 5 and STATE_MEASURE_COMPLETED to 9. Pairs such as 22 and
                // 34 share one code, and unlisted states are ignored without a log.
                switch (state) {
                    case DecoderConst.STATE_MEASURE_COMPLETED:
                        if (listener != null && devices.get(curMac) != null)
                            listener.onScaleStateChange(devices.get(curMac), 9);
                        QNLogUtils.log("DataEventReceiver", "蓝牙秤测量完成");
                        break;
                    case DecoderConst.STATE_HEART_RATE:
                        if (listener != null && devices.get(curMac) != null)
                            listener.onScaleStateChange(devices.get(curMac), 8);
                        QNLogUtils.log("DataEventReceiver", "蓝牙秤正在测试心率");
                        break;
                    case DecoderConst.STATE_BODYFAT:
                        if (listener != null && devices.get(curMac) != null)
                            listener.onScaleStateChange(devices.get(curMac), 7);
                        QNLogUtils.log("DataEventReceiver", "蓝牙秤正在测试生物阻抗");
                        break;
                    case DecoderConst.STATE_REAL_TIME:// 显示实时重量
                        if (listener != null  && devices.get(curMac) != null)
                            listener.onScaleStateChange(devices.get(curMac), 6);
                        QNLogUtils.log("DataEventReceiver", "蓝牙秤正在测试实时体重");
                        break;
                    case DecoderConst.STATE_START_MEASURE:// 秤开始量数据
                        if (listener != null  && devices.get(curMac) != null)
                            listener.onScaleStateChange(devices.get(curMac), 5);
                        QNLogUtils.log("DataEventReceiver", "蓝牙秤开始测量数据");
                        break;
                    // WIFI码流秤部分；
                    case 20:
                        if (listener != null && devices.get(curMac) != null)
                            listener.onScaleStateChange(devices.get(curMac), 10);
                        QNLogUtils.log("DataEventReceiver", "蓝牙秤正在设置WIFI");
                        break;
                    case 22:
                    case 34:
                        if (listener != null && devices.get(curMac) != null)
                            listener.onScaleStateChange(devices.get(curMac), 11);
                        QNLogUtils.log("DataEventReceiver", "蓝牙秤设置WIFI成功");
                        break;
                    case 21:
                    case 35:
                        if (listener != null && devices.get(curMac) != null)
                            listener.onScaleStateChange(devices.get(curMac), 12);
                        QNLogUtils.log("DataEventReceiver", "蓝牙秤设置WIFI失败");
                        break;
                }

                break;
            // Each branch reuses curMac, declared in the connection-state case, since all cases
            // share one switch scope.
            case "com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA"://秤电池电量
                int electric = intent.getIntExtra("com.dravanex.scale.constant.EXTRA_BATTERY_DATA", 0);
                curMac = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                // A missing extra and a reported level of 0 both read as 0 and are not delivered.
                if (electric != 0) {
                    if (listener != null && devices.get(curMac) != null)
                        listener.onGetElectric(devices.get(curMac), electric);
                    QNLogUtils.log("DataEventReceiver", "获取到电量：" + electric);
                }
                break;
            case "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT": // 返回实时重量
                double weight = intent.getDoubleExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", 0.0);
                curMac = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                // Unlike the battery branch, a missing weight extra is still delivered as 0.0.
                if (listener != null && devices.get(curMac) != null)
                    listener.onGetUnsteadyWeight(devices.get(curMac), weight);
                QNLogUtils.log("DataEventReceiver", "获取到实际体重：" + weight);
                break;
            case "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA":
                ScaleMeasuredBean measured = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA");

                curMac = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");

                BleScaleData bleScaleData = measured == null ? null : measured.getData();
                // Without a parsed record or a source MAC there is nothing to attribute, so the
                // broadcast ends here with no log.
                if (bleScaleData == null || curMac == null) {
                    return;
                }
                if (devices.get(curMac) == null) {
                    QNLogUtils.logAndWrite("DataEventReceiver", "获取数据的当前设备和传递绑定的设备不同:" + curMac + ";mCurDevice:" + devices.get(curMac));
                    return;
                }
                // The result is built with the user current at this moment, and the scale protocol
                // type is copied over from the broadcast bean.
                QNScaleData data = new QNScaleData().convertData(devices.get(curMac), bleScaleData, user);
                data.setProtocolType(measured.getScaleProtocolType());

                QNLogUtils.logAndWrite("DataEventReceiver", "获取到实时数据");
                QNBleDevice device = devices.get(curMac);
                if (listener != null) {
                    // Visitor adjustment runs only when both the device and this record are
                    // eight-electrode, and only when a listener exists to supply the previous
                    // hmac.
                    if (device != null && device.isSupportEightData() && bleScaleData.isEightData()) {
                        //八电极脂肪秤
                        String oldHmac = "";
                        // The user index selects the adjustment path. For 0xAA, a listener of
                        // neither subtype still triggers adjustment, but with an empty previous
                        // hmac.
                        if (measured.getUser().getUserIndex() == 0xAA) {
                            //用上一条数据的 hmac 调整本次数据
                            if (listener instanceof QNWspScaleDataListener) {
                                oldHmac = ((QNWspScaleDataListener) listener).wspGetLastDataHmac(device, user);
                            } else if (listener instanceof QNUserScaleDataListener) {
                                oldHmac = ((QNUserScaleDataListener) listener).getLastDataHmac(device, user);
                            }
                            data.adjustVisitorData(context, oldHmac, measured, device.getScaleCategory());
                        } else if (measured.getUser().getUserIndex() == 0xFE) {
                            //仅 QNUserScaleDataListener 能提供上一条数据的 hmac
                            if (listener instanceof QNUserScaleDataListener) {
                                oldHmac = ((QNUserScaleDataListener) listener).getLastDataHmac(device, user);
                                data.adjustVisitorData(context, oldHmac, measured, device.getScaleCategory());
                            }
                        }
                    }
                    QNLogUtils.logAndWrite("DataEventReceiver", "准备发送数据 mac: " + curMac);
                    // The device passed here is the registered instance looked up by MAC, not
                    // anything taken from the broadcast.
                    listener.onGetScaleData(device, data);
                }

                // Items are logged even when no listener is set.
                for (QNScaleItemData item : data.getAllItem()) {
                    QNLogUtils.logAndWrite("DataEventReceiver", "获取到测量完成数据 " + item.getName() + "  " + item.getValue());
                }
                break;
            case "com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA": // 收到秤存储数据；
                // The records from the intent may be filtered in place by the block below before
                // conversion.
                List<ScaleMeasuredBean> datas = intent.getParcelableArrayListExtra("com.dravanex.scale.constant.EXTRA_STORE_DATAS");
                curMac = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                // An unregistered source MAC drops the whole batch, including its records.
                if (devices.get(curMac) == null) {
                    QNLogUtils.logAndWrite("DataEventReceiver", "获取存储数据的当前设备和传递绑定的设备不同:" + curMac + ";mCurDevice:" + devices.get(curMac));
                    return;
                }
                if (datas != null && !datas.isEmpty()) {
                    // 兼容部分设备存储数据从新到旧发送的情况
                    try {

                        // The ordering check and age filter apply only when both the device's mode
                        // id and the first record's Bluetooth version are in the lists below. For
                        // example, mode "04B9" with version 13 qualifies, while "04B9" with
                        // version 14 does not.
                        String modeId = devices.get(curMac).getModeId();
                        int bluetoothVersion = datas.get(0).getBleScaleVersion();

                        List<String> modeIds = new ArrayList<String>() {
                            {
                                add("04E4");
                                add("04B9");
                                add("0509");
                            }
                        };
                        List<Integer> versions = new ArrayList<Integer>() {
                            {
                                add(12);
                                add(13);
                                add(30);
                            }
                        };
                        if (modeIds.contains(modeId) && versions.contains(bluetoothVersion)) {
                            // 所有的数据都是从新到旧发送
                            boolean allDataIsNewToOld = true;
                            // The check stops at the first pair that is not strictly newest-first
                            // (equal measure times included); the records are still delivered.
                            for (int i = 0; i < datas.size(); i++) {
                                int prevIndex = i - 1;
                                if (prevIndex >= 0) {
                                    allDataIsNewToOld = datas.get(prevIndex).getData().getMeasureTime().getTime() > datas.get(i).getData().getMeasureTime().getTime();
                                }
                                if (!allDataIsNewToOld) {
                                    break;
                                }
                            }
                            // 去掉 20 天以前的数据
                            long now = System.currentTimeMillis();
                            // An explicit iterator is used so records can be removed while
                            // scanning.
                            Iterator<ScaleMeasuredBean> iterator = datas.iterator();
                            while (iterator.hasNext()) {
                                ScaleMeasuredBean bean = iterator.next();
                                long time = bean.getData().getMeasureTime().getTime();
                                // Twenty days is 20*24*60*60*1000 = 1,728,000,000 ms. A record 21
                                // days old is removed, while one exactly 20 days old is kept
                                // because the comparison is strict. If every record is older, the
                                // list ends up empty and the listener still receives an empty
                                // batch.
                                if (now - time > 20 * 24 * 60 * 60 * 1000L) {
                                    iterator.remove();
                                }
                            }
                        }
                    } catch (Exception e) {
                        QNLogUtils.logAndWrite("DataEventReceiver", "兼容处理出错: " + e);
                    }


                    // Conversion iterates over a snapshot copy of the records. Null beans and
                    // beans without data are skipped, so the delivered list can be shorter than
                    // the received one.
                    CopyOnWriteArrayList<ScaleMeasuredBean> datasCopy = new CopyOnWriteArrayList<>();
                    datasCopy.addAll(datas);
                    CopyOnWriteArrayList<QNScaleStoreData> storeDatas = new CopyOnWriteArrayList<>();
                    for (ScaleMeasuredBean bean : datasCopy) {
                        if (bean != null && bean.getData() != null) {
                            QNScaleStoreData storeData = new QNScaleStoreData();
                            // Only protocol types 1 and 2 carry a per-record user. The user index
                            // is ignored when it is 0 or negative, or when it equals the type's
                            // marker value: 255 for type 1 and 240 for type 2. For example, a type
                            // 2 record with index 3 gets a user and is flagged for adjustment,
                            // while index 240 does not.
                            if (bean.getScaleProtocolType() == 1 || bean.getScaleProtocolType() == 2) {
                                int FF = 255;
                                if (bean.getScaleProtocolType() == 2) FF = 240;
                                if (bean.getUser().getUserIndex() > 0 && bean.getUser().getUserIndex() != FF) {
                                    storeData.setUser(new QNUser().fromBleUser(bean.getUser()));
                                    storeData.setNeedAdjustUser(true);
                                }
                            }
                            // fillFrom's return value replaces storeData, so the protocol type is
                            // set on the object it returns.
                            storeData = storeData.fillFrom(bean.getData(), devices.get(curMac));
                            storeData.setProtocolType(bean.getScaleProtocolType());
                            storeDatas.add(storeData);
                        }
                    }
                    if (listener != null)
                        listener.onGetStoredScale(devices.get(curMac), storeDatas);

                    QNLogUtils.log("DataEventReceiver", "获取到存储数据");
                } else {

                    return;
                }

                break;

            case "com.dravanex.heightscale.ACTION_MEASURE_HEIGHT_FAIL":
                // 身高一体机测量失败
                String macHeight = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                // A height failure from a registered device is reported as state code 14.
                if (listener != null && devices.get(macHeight) != null) {
                    listener.onScaleStateChange(devices.get(macHeight), 14);
                }
                QNLogUtils.log("DataEventReceiver", "身高一体机测量失败");
                break;
            // Unknown actions are ignored.
            default:

                break;
        }
    }

}
