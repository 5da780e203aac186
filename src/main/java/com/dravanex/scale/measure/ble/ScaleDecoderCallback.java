/*
 * Turns decoder callbacks for one scale mac into link requests and local broadcasts. All three
 * write kinds go to Link.write. Reads go to Link.read with fixed battery or serial number
 * characteristics. Measurement results are replaced by their generate() output and broadcast with
 * the mac attached, while version, model and automation reports are only logged. The decoder must
 * be set through setDecoder, since the fat and BMI level path calls back into it.
 */
package com.dravanex.scale.measure.ble;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.constant.BleConst;
import com.dravanex.scale.constant.DecoderConst;
import com.dravanex.scale.decoder.ble.QNDecoder;
import com.dravanex.scale.decoder.ble.QNDecoderCallback;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Answers {@link com.dravanex.scale.decoder.ble.QNDecoderImpl} for one scale: writes and reads go
 * to the link that carries the connection (the GATT of {@link ScaleBleService}, or the app's own
 * link through QNBleProtocolHandler), results go out as the broadcasts the receivers read.
 */
public class ScaleDecoderCallback implements QNDecoderCallback {

    private static final String TAG = "ScaleDecoderCallback";

    /**
     * The connection to the scale.
     */
    public interface Link {
        /**
         * Writes to the scale's write characteristic (the scale has one; the uuid the decoder
         * names is the one it received on).
         */
        void write(byte[] data);

        /**
         * ScaleConnection ignores the service uuid and looks up the characteristic alone.
         */
        void read(UUID serviceUuid, UUID characteristicUuid);
    }

    private final Context context;
    private final String mac;
    private final Link link;
    /**
     * The decoder and this callback refer to each other, so the decoder is set after construction
     * and stays null until then.
     */
    private QNDecoder decoder;

    public ScaleDecoderCallback(Context context, String mac, Link link) {
        this.context = context.getApplicationContext();
        this.mac = mac;
        this.link = link;
    }

    public void setDecoder(QNDecoder decoder) {
        this.decoder = decoder;
    }

    protected void broadcast(Intent intent) {
        intent.putExtra(BleConst.EXTRA_DEVICE_ADDRESS, mac);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onMeasureStateChange(int state) {
        // Measurement states share the connection-state action with the transport's link states,
        // so one receiver sees both.
        broadcast(new Intent(BleConst.BROADCAST_CONNECTION_STATE).putExtra(BleConst.EXTRA_CONNECTION_STATE, state));
        // Start of measuring additionally sends the start-interacting broadcast.
        if (state == DecoderConst.STATE_START_MEASURE) {
            broadcast(new Intent("com.dravanex.ble.BROADCAST_ON_START_INTERACTING"));
        }
    }

    @Override
    public void onWriteBleData(UUID uuid, byte[] data) {
        // The uuid is dropped, and the link writes to its own write characteristic.
        link.write(data);
    }

    @Override
    public void onWriteScaleData(UUID uuid, byte[] data) {
        link.write(data);
    }

    @Override
    public void onWriteModelData(UUID uuid, byte[] data) {
        link.write(data);
    }

    @Override
    public void readBattery(UUID uuid) {
        // The uuid argument is ignored in favour of the fixed battery service and characteristic.
        link.read(BleConst.UUID_BATTERY_SERVICE, BleConst.UUID_BATTERY_INFO_READER);
    }

    @Override
    public void readSn() {
        link.read(BleConst.UUID_DEVICE_INFO_SERVICE, BleConst.UUID_SN_READER);
    }

    @Override
    public boolean isHoltek() {
        // This always answers false, so the decoder treats every scale here as non-Holtek.
        return false;
    }

    @Override
    public void getScaleInfo(int scaleVersion, int bleVersion) {
        QNLogUtils.log(TAG, "scale version " + scaleVersion + ", ble version " + bleVersion);
    }

    @Override
    public void isHeartRateScale(boolean isHeartRateScale) {
        QNLogUtils.log(TAG, "heart-rate scale: " + isHeartRateScale);
    }

    @Override
    public void onGetBatteryInfo(int battery) {
        broadcast(new Intent(DecoderConst.BROADCAST_GET_BATTERY_DATA).putExtra(DecoderConst.EXTRA_BATTERY_DATA, battery));
    }

    @Override
    public void onGetSn(String sn) {
        broadcast(new Intent(DecoderConst.BROADCAST_GET_SN).putExtra(DecoderConst.EXTRA_GET_SN, sn));
    }

    @Override
    public void onGetRealTimeWeight(double weight, double leftWeight) {
        broadcast(new Intent(DecoderConst.BROADCAST_GET_REAL_TIME_WEIGHT)
                .putExtra(DecoderConst.EXTRA_WEIGHT, weight).putExtra(DecoderConst.EXTRA_WEIGHT_LEFT, leftWeight));
    }

    @Override
    public void getStableWeightData(double weight) {
        QNLogUtils.log(TAG, "stable weight " + weight);
    }

    @Override
    public void onGetData(ScaleMeasuredBean data) {
        // The broadcast carries the bean returned by generate(). If that is null, the measurement
        // is not broadcast.
        ScaleMeasuredBean bean = data.generate();
        if (bean != null) {
            broadcast(new Intent(DecoderConst.BROADCAST_GET_REAL_TIME_DATA).putExtra(DecoderConst.EXTRA_MEASURED_DATA, bean));
        }
    }

    /**
     * A heart-rate scale shows the fat and BMI levels of the measurement before it sends the heart
     * rate: levels 1..4 (low, standard, high, very high) on the usual BMI bands and on body-fat
     * bands by gender.
     */
    @Override
    public void onNeedSetFatAndBmiLevel(UUID uuid, ScaleMeasuredBean data) {
        ScaleMeasuredBean bean = data.generate();
        if (bean == null || decoder == null) {
            return;
        }
        BleScaleData d = bean.getData();
        // Only gender code 1 uses the male bands. Any other value uses the female bands.
        boolean male = bean.getUser().getGender() == 1;
        // Male limits are 10, 21 and 26, and female limits are 20, 31 and 36. A body fat of 22.0
        // gives level 3 for a male (at or above 10 and 21) and level 2 for a female (at or above
        // 20 only).
        int fatLevel = level(d.getBodyfat(), male ? 10 : 20, male ? 21 : 31, male ? 26 : 36);
        // BMI limits are 18.5, 25 and 30, and reaching a limit counts. A BMI of 24.9 gives 2, and
        // exactly 30 gives 4.
        decoder.sendFatAndBmiLevel(uuid, d.getBodyfat(), fatLevel, d.getBmi(), level(d.getBmi(), 18.5, 25, 30));
    }

    private static int level(double value, double... limits) {
        // The level is 1 plus the number of limits reached, so the limits must be ascending. NaN
        // reaches none and gives 1.
        int level = 1;
        for (double limit : limits) {
            if (value >= limit) {
                level++;
            }
        }
        return level;
    }

    @Override
    public void onGetStoreData(List<ScaleMeasuredBean> storeList) {
        // Entries whose generate() is null are skipped. The broadcast goes out even when the list
        // ends up empty.
        ArrayList<ScaleMeasuredBean> list = new ArrayList<>();
        for (ScaleMeasuredBean data : storeList) {
            ScaleMeasuredBean bean = data.generate();
            if (bean != null) {
                list.add(bean);
            }
        }
        broadcast(new Intent(DecoderConst.BROADCAST_GET_STORE_DATA).putParcelableArrayListExtra(DecoderConst.EXTRA_STORE_DATAS, list));
    }

    @Override
    public void getWriteScaleModel(String mac, String modelId) {
        QNLogUtils.log(TAG, "scale " + mac + " model " + modelId);
    }

    @Override
    public void writeScaleModelSuccess() {
        QNLogUtils.log(TAG, "scale model written");
    }

    @Override
    public void onEndAutomation(int identify) {
        QNLogUtils.log(TAG, "end automation " + identify);
    }
}
