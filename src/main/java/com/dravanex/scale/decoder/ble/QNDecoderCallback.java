/*
 * Declares what a scale decoder needs from its connection. It asks for writes and reads on the
 * scale, reports state changes, and hands over each decoded result: battery, serial number, live
 * and stable weight, single and stored measurements. The implementation decides where writes go
 * and how results are published.
 */
package com.dravanex.scale.decoder.ble;

import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.List;
import java.util.UUID;

/**
 * What a decoder asks of its connection: writes and reads on the scale, and the results it
 * decoded. A null uuid means the connection's default characteristic.
 */
public interface QNDecoderCallback {

    /**
     * The decoder's state changed: a connection state or a measurement state (5..9).
     */
    void onMeasureStateChange(int state);

    /**
     * The three write methods all carry a characteristic uuid and raw bytes. An implementation may
     * send them all the same way, as ScaleDecoderCallback does.
     */
    void onWriteBleData(UUID uuid, byte[] data);

    void onWriteScaleData(UUID uuid, byte[] data);

    void onWriteModelData(UUID uuid, byte[] data);

    void readBattery(UUID uuid);

    void readSn();

    /**
     * Whether the connected scale runs Holtek firmware, which gets the time command only after
     * its 0x14 packet.
     */
    boolean isHoltek();

    void getScaleInfo(int scaleVersion, int bleVersion);

    void isHeartRateScale(boolean isHeartRateScale);

    void onGetBatteryInfo(int battery);

    void onGetSn(String sn);

    void onGetRealTimeWeight(double weight, double leftWeight);

    void getStableWeightData(double weight);

    void onGetData(ScaleMeasuredBean data);

    /**
     * The answer is the decoder's sendFatAndBmiLevel, called with the same uuid. The scale's final
     * result waits for those levels.
     */
    void onNeedSetFatAndBmiLevel(UUID uuid, ScaleMeasuredBean data);

    void onGetStoreData(List<ScaleMeasuredBean> storeList);

    void getWriteScaleModel(String mac, String modelId);

    void writeScaleModelSuccess();

    void onEndAutomation(int identify);
}
