/*
 * Decodes notifications from a Bluetooth body-fat scale into live weight, stable weight,
 * resistance, heart-rate and stored-record results, and writes the scale's replies and setup
 * commands back through the callback. A 0x12 device-info packet comes first: it sets scaleType,
 * the weight divisor and the unit and feature flags, writes the unit/user config, and starts a
 * time command that resends until a 0x21 reply arrives. The 0x21 reply then either queries the
 * model or writes test and model data. 0x10 measurement packets move the decoder's state from
 * real-time through body-fat to completed or heart-rate. 0x23 packets build up storeList. Delayed
 * steps run on mHandler and share the fields below, so packet order matters.
 */
package com.dravanex.scale.decoder.ble;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.config.ProductionConfig;
import com.dravanex.scale.config.ProductionManager;
import com.dravanex.scale.config.RealScaleInfoListener;
import com.dravanex.scale.config.RealScaleInfoManager;
import com.dravanex.scale.config.ScaleConfigManager;
import com.dravanex.scale.constant.BleConst;
import com.dravanex.scale.constant.DecoderConst;
import com.dravanex.scale.constant.ScaleType;
import com.dravanex.scale.decoder.CmdBuilder;
import com.dravanex.scale.decoder.MeasureDecoder;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleConfig;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleInfo;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static com.dravanex.scale.utils.ConvertUtils.asciiToStr;
import static com.dravanex.scale.utils.ConvertUtils.bytes2Int;
import static com.dravanex.scale.utils.ConvertUtils.twoByte2Double;

/**
 * 蓝牙秤的数据解析
 */

public class QNDecoderImpl extends MeasureDecoder implements QNDecoder {
    private static final String TAG = "QNDecoderImpl";

    /**
     * Kept with its own narrower type so the scale-specific callbacks (model writes, battery,
     * store data, fat levels) can be called without casting.
     */
    protected QNDecoderCallback callback;
    /**
     * Filled with MAC and firmware versions when a 0x12 packet arrives and handed to the
     * RealScaleInfoListener; the store path later reads its scale version back.
     */
    private ScaleInfo mScaleInfo;
    /**
     * Taken from byte 2 of each 0x12 packet and 0 until then; it goes into every command the
     * builder makes, and the values 0x20, 0x21 and 255 change behaviour below.
     */
    private int scaleType;

    /**
     * Passed with every raw weight to decodeWeight; a 0x12 packet sets it to 100 when bit 0 of
     * byte 10 is set and to 10 otherwise, so weights decoded before that packet use 100.
     */
    private double weightRatio = 100;   //体重数据除数

    //是否支持基础单位，KG RegularKG
    private boolean isSupportRegularKG;
    //是否支持斤
    private boolean isSupportJin;
    //是否支持英石和英镑
    private boolean isSupportStLb;
    //是否支持英石
    private boolean isSupportSt;
    //是否支持心率秤
    private boolean isSupportHeart;
    //是否支持读取电量
    private boolean isSupportBattery;
    //是否支持心率修正
    private boolean isSupportHeartModify;
    //是否支持过载显示
    private boolean isSupportOverWeightDisplay;
    //是否支持设置体重包数据换算
    private boolean isSupportModifyWeightRatio;
    //8电极秤的电阻，L/R表示左右，F/H/T表示脚、手、躯干，数字表示频率
    private double LF20K;
    /**
     * Live eight-electrode resistances. The first of the two stable packets fills the four hand
     * values and LF20K, and the last fills the rest; buildEightData reads all ten, so values left
     * from an earlier first packet stay in use if a new one never arrives.
     */
    private double LF100K;
    private double RF20K;
    private double RF100K;
    private double LH20K;
    private double LH100K;
    private double RH20K;
    private double RH100K;
    private double T20K;
    private double T100K;
    /**
     * Passed to twoByte2Double for every resistance byte pair, live and stored alike; its value is
     * 0.1.
     */
    private double kRatio = 1d/10;
    /**
     * Set to the current clock at the end of 0x12 handling and carried by the time, model and
     * scale-data commands; 0 until the first device-info packet.
     */
    private long currentTime = 0;

    //上次解析的实时体重
    private double lastRealTimeWeight;
    //上次解析的实时体重时间
    private long lastRealTimeWeightTime;
    //8电极存储数据包判断
    private HashMap<Integer, byte[]> pkgMap = new HashMap<>();
    /**
     * Stored measurements from 0x23 packets, added one at a time and handed over whole to
     * onGetStoreData, so earlier entries are included in each later delivery.
     */
    private List<ScaleMeasuredBean> storeList = new ArrayList<>();
    /**
     * Makes the move to STATE_START_MEASURE happen only on the first device-info packet that
     * arrives while connected.
     */
    private boolean hasSendStartMeasure;

    /**
     * Makes the battery read, or the no-battery report, happen only on the first unstable weight
     * packet.
     */
    private boolean hasReadBattery = false;

    /**
     * Milliseconds between time-command resends, and the wait before the model query.
     */
    private final long DELAY_SEND_TIME = 250;
    /**
     * Counts runs of resendTimeAction since the last 0x21 reply; only the first three runs write
     * the command.
     */
    private int resendCount = 0;

    /**
     * The unit seeded here comes from the global scale config; byte 10 of a later 0x12 packet
     * decides which units the scale accepts.
     */
    public QNDecoderImpl(BleScale scale, BleUser user, QNDecoderCallback callback) {
        super(scale, user, callback);
        this.callback = callback;
        mScaleInfo = new ScaleInfo();
        mScaleInfo.setScaleCategory(scale.getScaleCategory());
        mScaleInfo.setScaleUnit(ScaleConfigManager.getInstance().getScaleConfig().getScaleUnit());
    }

    //判断是否为心率秤
    private boolean isHeartRateScale() {
        // True for scale type 0x21, or when the heart flag was read, which only happens for type
        // 255. Heart-rate scales get no over-command on the stable packet and defer the final
        // result until fat levels are sent.
        return scaleType == 0x21 || isSupportHeart;
    }

    //实时体重1.5秒内没有变化时输出稳定体重
    private Runnable stableWeightAction = new Runnable() {
        // Debounce target: each non-zero unstable weight reposts it, so it runs only after
        // readings stop for DELAY_PREPARE_MEASURE_FAT. The state check keeps it silent once a
        // stable packet or another step has left STATE_REAL_TIME.
        @Override
        public void run() {
            if (lastRealTimeWeight != 0 && callback != null && mBleState == DecoderConst.STATE_REAL_TIME) {
                changeMeasureState(DecoderConst.STATE_BODYFAT);//体重稳定，改变当前的测量状态

                callback.getStableWeightData(lastRealTimeWeight);
            }
        }
    };

    /**
     * Maps the requested unit to a code the scale supports. For example 8 gives 0x08 only when
     * isSupportStLb is set, otherwise 0x02; 16 needs isSupportSt, otherwise 0x02; 4 falls back to
     * 0x01 without jin support; any other value gives 0x01. The flags come from the latest 0x12
     * packet.
     */
    private void setScaleConfig(final UUID uuid, int scaleUnit, int lightInterval) {
        int unit = scaleUnit == 2 ? 0x02 :
                scaleUnit == 4 ? (isSupportJin ? 0x04 : 0x01) :
                        scaleUnit == 8 ? (isSupportStLb ? 0x08 : 0x02) :
                                scaleUnit == 16 ? (isSupportSt ? 0x10 : 0x02) : 0x01;

        // The gender field is flipped for the scale: a user gender of 1 is sent as 0 and any other
        // value as 1, the reverse of what buildUser reads.
        byte[] configCmd = CmdBuilder.buildCmd(0x13, scaleType, unit, lightInterval, mUser.getHeight(), mUser.calcAge(),
                mUser.getGender() == 1 ? 0 : 1);
        callback.onWriteScaleData(uuid, configCmd);
    }

    /**
     * Starts from a copy of mUser, then, for packets longer than 14 bytes, replaces user id,
     * gender, height and age with what the scale reports; age becomes a birthday through mUser.
     * Fat and BMI are tenths, so a raw 235 becomes 23.5. The result reaches buildBean only, and
     * mUser is left unchanged.
     */
    private BleUser buildUser(byte[] scaleData) {
        BleUser user = new BleUser();
        user.setAthleteType(mUser.getAthleteType());
        user.setBirthday(mUser.getBirthday());
        user.setHeight(mUser.getHeight());
        user.setGender(mUser.getGender());
        user.setUserId(mUser.getUserId());
        user.setClothesWeight(mUser.getClothesWeight());
        if (scaleData.length > 14) {
            // The byte is signed here, so a value of 0xFF turns into the string "-1".
            user.setScaleUserId(scaleData[11] + "");
            user.setGender((scaleData[12] & 0xFF) == 1 ? 0 : 1); //性别取值跟蓝牙协议相反
            user.setHeight(scaleData[13] & 0xFF);    //身高
            int age = scaleData[14] & 0xFF;    //年龄
            user.setBirthday(mUser.getDataByAge(age));
            // Fat and BMI follow only in packets long enough to hold them.
            if (scaleData.length > 18) {
                user.setFat(bytes2Int(scaleData[15], scaleData[16]) * 0.1);  //脂肪率
                user.setBmi(bytes2Int(scaleData[17], scaleData[18]) * 0.1);  //BMI
            }
        }
        return user;
    }

    /**
     * Does nothing when no production config is set. Otherwise it schedules two writes, model data
     * after 300 ms and scale data after 500 ms, so the model data always goes out first.
     */
    private void writeScaleModel(final UUID uuid) {
        final ProductionConfig productionConfig = ProductionManager.getInstance().getProductionConfig();

        if (productionConfig != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    byte[] modelDataCmd = CmdBuilder.buildModelData(scaleType, mScale.getMac(), currentTime);
                    callback.onWriteModelData(uuid, modelDataCmd);
                }
            }, 300);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Both versions come from the last 0x12 packet; each must be above its
                    // threshold for the connect flag to be set.
                    boolean isConnectModify = scaleVersion > 0x19 && bleVersion > 0x17;
                    //写入型号指令
                    byte[] scaleDataCmd = CmdBuilder.buildScaleData(isSupportHeartModify, scaleType, mScale.getMac(), isConnectModify, currentTime
                            , productionConfig.getInternalModel()
                            , productionConfig.getMaxWeight()
                            , productionConfig.getMinWeight()
                            , productionConfig.getOverWeight()
                            , productionConfig.getBatteryType()
                            , productionConfig.getHeartRateFlag());
                    callback.onWriteModelData(uuid, scaleDataCmd);
                }
            }, 500);
        }

    }

    /**
     * Null data is dropped. A one-byte read on the battery characteristic is reported as 0–255, an
     * SN read is turned from ASCII into text, and anything else, including a battery read of
     * another length, goes to decodeData.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void decode(UUID uuid, byte[] data) {
        if (data != null) {
            if (uuid.equals(BleConst.UUID_BATTERY_INFO_READER) && data.length == 1) {
                callback.onGetBatteryInfo(data[0] & 0xFF);
            } else if (uuid.equals(BleConst.UUID_SN_READER)) {
                String sn = asciiToStr(data);
                QNLogUtils.logAndWrite(TAG, "读取的SN=" + sn);
                callback.onGetSn(sn);
            } else {
                decodeData(uuid, data);
            }
        }
    }


    //发送脂肪等级
    @Override
    public void sendFatAndBmiLevel(UUID uuid, double fat, int fatLevel, double bmi, int bmiLevel) {
        // Values are sent as tenths, truncated and split into high and low bytes; a fat of 25.5
        // gives 255, sent as 0x00 and 0xFF. This is how a heart-rate scale gets the levels it
        // asked for through onNeedSetFatAndBmiLevel.
        int fatTenths = (int) (fat * 10);
        int bmiTenths = (int) (bmi * 10);
        byte[] levelCmd = CmdBuilder.buildCmd(CmdBuilder.CMD_OVER, scaleType, 0x10, fatTenths >> 8, fatTenths & 0xFF, fatLevel, bmiTenths >> 8, bmiTenths & 0xFF, bmiLevel);
        callback.onWriteScaleData(uuid, levelCmd);
    }

    @Override
    public void endAutomation() {
        // Sent with a null UUID, so the callback must pick the characteristic itself.
        byte[] endCmd = CmdBuilder.buildEndAutomationCmd();
        callback.onWriteModelData(null, endCmd);
    }

    @Override
    public void decodeData(UUID uuid, byte[] data) {
        if (data == null) {
            return;
        }

        // The first byte is the packet type, compared as a signed byte, so -3 matches 0xFD; types
        // not listed are ignored.
        switch (data[0]) {
            case -3:    //结束自动编程
                // Only a matching code in byte 2 counts as the end-of-automation reply, and only
                // bit 0 of byte 3 is passed on.
                if (data[2] == CmdBuilder.END_AUTOMATION_CODE) {
                    int identify = data[3] & 0x01;
                    callback.onEndAutomation(identify);
                }
                break;
            case 0x10:  //实时体重数据
                // Bytes 3–4 are the weight, decoded with the divisor from the last device-info
                // packet. Byte 5 then selects the case: 0 unstable, 1 stable with resistance, 2
                // heart rate, 0x11/0x12 weight only.
                double weight = decodeWeight(bytes2Int(data[3], data[4]), weightRatio);

                if (data[5] == 0) { //秤未稳定
                    if (!hasReadBattery) {
                        hasReadBattery = true;
                        // Scale type 0x20 or the battery flag from a type-255 info packet means
                        // the battery can be read; any other scale reports NONE_BATTERY_VALUE once
                        // instead.
                        if (scaleType == 0x20 || isSupportBattery) {
                            QNLogUtils.log(TAG, "发送读取命令");
                            callback.readBattery(uuid);
                        } else {
                            callback.onGetBatteryInfo(DecoderConst.NONE_BATTERY_VALUE);
                        }
                    }
                    changeMeasureState(DecoderConst.STATE_REAL_TIME);

                    lastRealTimeWeight = weight;
                    lastRealTimeWeightTime = System.currentTimeMillis();

                    double leftWeight = 0.0;
                    // A length byte of 0x0e marks a packet that also carries a left-side weight in
                    // bytes 11–12; otherwise 0.0 is reported.
                    if (data[1] == 0x0e) {
                        leftWeight = decodeWeight(bytes2Int(data[11], data[12]), weightRatio);
                    }
                    callback.onGetRealTimeWeight(weight, leftWeight);   //体重实时数据

                    // Unstable packets at 0, 300 and 600 ms each cancel and repost the action, so
                    // it runs DELAY_PREPARE_MEASURE_FAT after the last one; a zero weight cancels
                    // it and posts nothing, so stepping off never reports a stable weight.
                    mHandler.removeCallbacks(stableWeightAction);
                    if (weight > 0) {
                        mHandler.postDelayed(stableWeightAction, DecoderConst.DELAY_PREPARE_MEASURE_FAT);
                    }
                } else if (data[5] == 0x01) {   //秤已稳定，返回阻抗数据
                    if (mScale.getScaleCategory() == ScaleType.SCALE_BLE_EIGHT_ELECTRODES) {
                        // Byte 6 holds the packet count in its high nibble and the packet index in
                        // its low nibble; 0x21 is the first of two, and 0x22 completes the set.
                        int count = data[6] >> 4 & 0x0F;
                        int curCount = data[6] & 0x0F;
                        QNLogUtils.logAndWrite(TAG, "count => " + count);
                        QNLogUtils.logAndWrite(TAG, "current => " + curCount);
                        // Every stable eight-electrode packet is acknowledged by echoing byte 6,
                        // the first as well as the last.
                        byte[] ackCmd = CmdBuilder.buildCmd(CmdBuilder.CMD_OVER, scaleType, 0x10, data[6]);
                        callback.onWriteScaleData(uuid, ackCmd);
                        if (count == curCount) {
                            LF100K = twoByte2Double(data[7], data[8], kRatio); //左脚100千
                            RF20K = twoByte2Double(data[9], data[10], kRatio); //右脚20千
                            RF100K = twoByte2Double(data[11], data[12], kRatio); //右脚100千
                            T20K = twoByte2Double(data[13], data[14], kRatio); //躯干20千
                            T100K = twoByte2Double(data[15], data[16], kRatio); //躯干100千

                            QNLogUtils.logAndWrite(TAG, "解析到的电阻 LF100K => " + LF100K);
                            QNLogUtils.logAndWrite(TAG, "解析到的电阻 RF20K => " + RF20K);
                            QNLogUtils.logAndWrite(TAG, "解析到的电阻 RF100K => " + RF100K);
                            QNLogUtils.logAndWrite(TAG, "解析到的电阻 T20K => " + T20K);
                            QNLogUtils.logAndWrite(TAG, "解析到的电阻 T100K => " + T100K);

                            //判断时间差
                            long differTime = System.currentTimeMillis() - lastRealTimeWeightTime;
                            QNLogUtils.logAndWrite(TAG, "上次体重 => " + lastRealTimeWeight);
                            QNLogUtils.logAndWrite(TAG, "本次体重 => " + weight);
                            QNLogUtils.logAndWrite(TAG, "时间差值 => " + differTime);
                            boolean hasAllResistance = false;
                            // Resistance counts as complete only when the stable weight is exactly
                            // the last live weight and at least MEASURE_FAT_CAST_TIME has passed
                            // since that live packet. A stable packet that arrives too soon is
                            // still reported, only flagged as incomplete.
                            if (lastRealTimeWeight == weight && differTime >= DecoderConst.MEASURE_FAT_CAST_TIME) {
                                hasAllResistance = true;
                            }
                            QNLogUtils.logAndWrite(TAG, "本次测量时是否有完整的阻抗测量：" + hasAllResistance);

                            // The measure time is the phone's clock at decode time, not a scale
                            // timestamp.
                            final BleScaleData scaleData = buildEightData(weight, Calendar.getInstance().getTime(), hasAllResistance);
                            scaleData.calcEightData(mUser, BleScaleData.CATEGORY_SINGLE_BLE_EIGHT);
                            // After 200 ms the result is delivered. The state check lets onGetData
                            // fire only once per measurement even if stable packets repeat, while
                            // getStableWeightData fires every time.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final ScaleMeasuredBean bean = buildBean(scaleData, mUser);
                                    QNLogUtils.logAndWrite(TAG, "本次测量数据: " + bean.toString());
                                    if (mBleState != DecoderConst.STATE_MEASURE_COMPLETED) {
                                        changeMeasureState(DecoderConst.STATE_MEASURE_COMPLETED);
                                        callback.onGetData(bean);   //回调测试结果
                                    }
                                    callback.getStableWeightData(weight);
                                }
                            },200);

                        } else {    //第一个包
                            LH20K = twoByte2Double(data[7], data[8], kRatio); //左手20千
                            LH100K = twoByte2Double(data[9], data[10], kRatio); //左手100千
                            RH20K = twoByte2Double(data[11], data[12], kRatio); //右手20千
                            RH100K = twoByte2Double(data[13], data[14], kRatio); //右手100千
                            LF20K = twoByte2Double(data[15], data[16], kRatio); //左脚20千

                            QNLogUtils.logAndWrite(TAG, "解析到的电阻 LH20K => " + LH20K);
                            QNLogUtils.logAndWrite(TAG, "解析到的电阻 LH100K => " + LH100K);
                            QNLogUtils.logAndWrite(TAG, "解析到的电阻 RH20K => " + RH20K);
                            QNLogUtils.logAndWrite(TAG, "解析到的电阻 RH100K => " + RH100K);
                            QNLogUtils.logAndWrite(TAG, "解析到的电阻 LF20K => " + LF20K);
                        }
                    } else {
                        // Heart-rate scales are acknowledged later, when their byte-5 value 2
                        // packet arrives.
                        if (!isHeartRateScale()) {  //心率秤不需要回复
                            byte[] overCmd = CmdBuilder.buildOverCmd(scaleType, 0x10);
                            callback.onWriteScaleData(uuid, overCmd);
                        }

                        int resistance50 = bytes2Int(data[6], data[7]);
                        int resistance500 = bytes2Int(data[8], data[9]);

                        // Readings of 60000 or more are stored as 0; 0xEA60 (60000) becomes 0,
                        // while 59999 is kept.
                        if (resistance50 >= 60000) {
                            resistance50 = 0;
                        }
                        if (resistance500 >= 60000) {
                            resistance500 = 0;
                        }
                        //判断时间差
                        long differTime = System.currentTimeMillis() - lastRealTimeWeightTime;
                        boolean hasAllResistance = false;
                        if (lastRealTimeWeight == weight && differTime >= DecoderConst.MEASURE_FAT_CAST_TIME) {
                            hasAllResistance = true;
                        }
                        QNLogUtils.logAndWrite(TAG, "本次测量时是否有完整的阻抗测量：" + hasAllResistance);

                        final BleScaleData scaleData = buildData(weight, Calendar.getInstance().getTime(), resistance50, resistance500, hasAllResistance);

                        if (data[1] == 0x0e) {
                            scaleData.setLeftWeight(decodeWeight(bytes2Int(data[11], data[12]), weightRatio));
                        }
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The scale's own user fields from this packet override mUser for
                                // this result only.
                                BleUser user = buildUser(data);

                                final ScaleMeasuredBean bean = buildBean(scaleData, user);
                                //非心率秤，数据可以直接上传
                                if (!isHeartRateScale()) {
                                    if (mBleState != DecoderConst.STATE_MEASURE_COMPLETED) {
                                        changeMeasureState(DecoderConst.STATE_MEASURE_COMPLETED);
                                        callback.onGetData(bean);   //回调测试结果
                                    }
                                    //心率秤，数据不可以直接上传，需要算出脂肪等级后，再上传最后数据
                                } else {
                                    // The result is held back: the caller works out fat and BMI
                                    // levels, sends them with sendFatAndBmiLevel, and the
                                    // completed result then comes from the heart-rate packet.
                                    changeMeasureState(DecoderConst.STATE_HEART_RATE);//心率测量中
                                    callback.onNeedSetFatAndBmiLevel(uuid, bean);
                                }
                                callback.getStableWeightData(weight);
                            }
                        },200);

                    }
                } else if (data[5] == 0x02) {   //心率秤返回心率,心率秤专用
                    byte[] overCmd = CmdBuilder.buildOverCmd(scaleType, 0x10);
                    callback.onWriteScaleData(uuid, overCmd);

                    int resistance50 = bytes2Int(data[6], data[7]);
                    int resistance500 = bytes2Int(data[8], data[9]);

                    if (resistance50 >= 60000) {
                        resistance50 = 0;
                    }
                    if (resistance500 >= 60000) {
                        resistance500 = 0;
                    }
                    //判断时间差
                    long differTime = System.currentTimeMillis() - lastRealTimeWeightTime;
                    boolean hasAllResistance = false;
                    if (lastRealTimeWeight == weight && differTime >= DecoderConst.MEASURE_FAT_CAST_TIME) {
                        hasAllResistance = true;
                    }
                    QNLogUtils.logAndWrite(TAG, "本次测量时是否有完整的阻抗测量：" + hasAllResistance);

                    final BleScaleData scaleData = buildData(weight, Calendar.getInstance().getTime(), resistance50, resistance500, hasAllResistance);
                    if (data[1] == 0x0e) {
                        scaleData.setLeftWeight(decodeWeight(bytes2Int(data[11], data[12]), weightRatio));
                    }

                    // Heart rate is byte 10, just before the optional left weight in bytes 11–12.
                    scaleData.setHeartRate(data[10] & 0xFF);

                    final ScaleMeasuredBean bean = buildBean(scaleData, buildUser(data));

                    // Unlike the stable case, this result is built and delivered at once, with no
                    // 200 ms delay and no stable-weight callback.
                    if (mBleState != DecoderConst.STATE_MEASURE_COMPLETED) {
                        changeMeasureState(DecoderConst.STATE_MEASURE_COMPLETED);
                        callback.onGetData(bean);   //回调测试结果
                    }

                } else if (data[5] == 0x11 || data[5] == 0x12) {
                    double leftWeight = 0.0;
                    if (data[1] == 0x0e) {
                        leftWeight = decodeWeight(bytes2Int(data[11], data[12]), weightRatio);
                    }
                    callback.onGetRealTimeWeight(weight, leftWeight);
                }
                break;
            case 0x14:
                // Scales of this kind get their time command when this packet arrives, instead of
                // 300 ms after the device-info packet.
                if (callback.isHoltek()) {
                    //设置时间，并在没有回应时重发
                    byte[] timeCmd = CmdBuilder.builderTimeCmd(scaleType, currentTime);
                    callback.onWriteBleData(uuid, timeCmd);
                    mHandler.postDelayed(resendTimeAction, DELAY_SEND_TIME);
                }
                break;
            case 0x21: //收到回应后停止重发时间指令
                // The reply stops the resend loop and resets its counter, so a later time command
                // starts again with three writes.
                resendCount = 0;
                mHandler.removeCallbacks(resendTimeAction);
                final ProductionConfig prodConfig = ProductionManager.getInstance().getProductionConfig();
                // With no production config, model query 0x22 goes out after 250 ms and the model
                // arrives as a 0x41 packet; with a config, test data and model data are written
                // instead.
                if(prodConfig == null) { //没配置型号，下发型号查询指令
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            byte[] queryModelCmd = CmdBuilder.buildCmd(0x22, scaleType);
                            callback.onWriteBleData(uuid, queryModelCmd);
                        }
                    }, DELAY_SEND_TIME);
                } else {
                    //写入测试数据
                    byte[] testDataCmd = CmdBuilder.buildTestData(scaleType);
                    callback.onWriteModelData(uuid, testDataCmd);
                    writeScaleModel(uuid);  //写入型号
                }
                // The SN is requested on every 0x21 reply, whichever branch ran.
                callback.readSn();
                break;
            case 0x41:  //返回读取到的型号
                // Bytes 4 then 3 in hex, so byte 3 = 0x34 and byte 4 = 0x12 give "1234".
                String model = String.format("%02X%02X", data[4], data[3]);
                QNLogUtils.log("获取型号:" + model);
                // The production config is cleared before success is reported, so a later 0x21
                // reply takes the query branch again.
                ProductionManager.getInstance().setProductionConfig(null);
                callback.writeScaleModelSuccess();
                break;
            case 0x12: //设备信息数据
                // scaleType is updated even for packets under 15 bytes, which then stop here with
                // no other change.
                this.scaleType = ConvertUtils.byte2Int(data[2]);
                if (data.length < 15) {
                    return;
                }

                if (!hasSendStartMeasure && mBleState == BleConst.STATE_CONNECTED) {
                    hasSendStartMeasure = true;
                    changeMeasureState(DecoderConst.STATE_START_MEASURE);
                }

                this.scaleVersion = data[9];
                this.bleVersion = data[11];

                mScaleInfo.setMac(mScale.getMac());
                mScaleInfo.setBleVersion(bleVersion);
                mScaleInfo.setScaleVersion(scaleVersion);

                RealScaleInfoListener realScaleListener = RealScaleInfoManager.getInstance().getRealScaleInfoListener();
                if(realScaleListener != null) {
                    realScaleListener.onScaleInfo(mScaleInfo);
                }

                // Byte 10 is a bit field: bit 0 picks the divisor, bits 1–2 the units, and for
                // type 255 bits 4–5 battery and heart support.
                this.weightRatio = (data[10] & 0x01) == 0x01 ? 100 : 10;   //体重数据除数

                // For byte 10 = 0x06 all three unit flags are true; 0x02 gives jin only; 0x04
                // gives jin and stone/pound but not stone.
                this.isSupportJin = (data[10] >> 1 & 0x01) == 0x01 || (data[10] >> 2 & 0x01) == 0x01;      //是否支持斤
                this.isSupportStLb = (data[10] >> 2 & 0x01) == 0x01; //是否支持英石和英镑
                this.isSupportSt = (data[10] >> 1 & 0x01) == 0x01 && (data[10] >> 2 & 0x01) == 0x01;      //是否支持英石

                // Defaults used when no scale config exists: unit code 1 and a screen-off interval
                // of 16.
                int targetUnit = 1;
                int lightInterval = 16;  //秤的灭屏时间间隔，默认16
                BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
                if (scaleConfig != null) {
                    targetUnit = scaleConfig.getScaleUnit();
                    lightInterval = scaleConfig.getLightInterval();
                }

                // Only type-255 scales report the extended feature bits; for other types the flags
                // keep their earlier values.
                if (this.scaleType == 255) {
                    this.isSupportBattery = (data[10] >> 4 & 0x01) == 0x01; //是否支持读取电量
                    this.isSupportHeart = (data[10] >> 5 & 0x01) == 0x01;   //是否支持心率秤
                    this.isSupportHeartModify = (data[12] >> 6 & 0x01) == 0x01; //是否支持心率修正
                }

                callback.getWriteScaleModel(mScale.getMac(), mScale.getModelId());
                callback.isHeartRateScale(isHeartRateScale());

                // The unit/user config is written before the time command, which follows 300 ms
                // later.
                setScaleConfig(uuid, targetUnit, lightInterval);

                if (!callback.isHoltek()) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //设置时间
                            byte[] timeCmd = CmdBuilder.builderTimeCmd(scaleType, currentTime);
                            callback.onWriteBleData(uuid, timeCmd);
                            // Starts the resend loop; it runs until a 0x21 packet removes it.
                            mHandler.postDelayed(resendTimeAction, DELAY_SEND_TIME);
                        }
                    }, 300);
                }

                // Set after the time runnable is posted but before it runs 300 ms later, so that
                // command carries this new timestamp.
                currentTime = System.currentTimeMillis();
                callback.getScaleInfo(scaleVersion, bleVersion);
                break;
            case 0X23: //存储数据
                if (mScale.getScaleCategory() == ScaleType.SCALE_BLE_EIGHT_ELECTRODES) {
                    // Byte 3 holds total records (high nibble) and current record (low nibble);
                    // byte 4 holds total packets and current packet the same way. For example 0x32
                    // means record 2 of 3.
                    int totalCount = data[3] >> 4 & 0x0F;  //总的存储数据笔数
                    if (totalCount == 0) {
                        QNLogUtils.logAndWrite(TAG, "没有存储数据");
                        return;
                    }
                    int curCount = data[3] & 0x0F;    //当前存储数据笔数
                    QNLogUtils.logAndWrite(TAG, "总的存储数据笔数: " + totalCount);
                    QNLogUtils.logAndWrite(TAG, "当前存储数据笔数: " + curCount);

                    int totalPkg = data[4] >> 4 & 0x0F; //存储数据的总包数
                    int currentPkg = data[4] & 0x0F;    //存储数据的当前包数
                    QNLogUtils.logAndWrite(TAG, "存储数据总包数: " + totalPkg);
                    QNLogUtils.logAndWrite(TAG, "存储数据当前包数: " + currentPkg);
                    // Packets are keyed by index, so each record's packets overwrite those of the
                    // previous record in the map.
                    pkgMap.put(currentPkg, data);

                    byte[] data1 = null;
                    byte[] data2 = null;
                    // Parsing waits until the last packet arrives and the map holds as many
                    // packets as announced. Key 1 is treated as the first packet and any other key
                    // as the second, so only two-packet records are put together.
                    if (currentPkg == totalPkg) {
                        Set<Map.Entry<Integer, byte[]>> entries = pkgMap.entrySet();
                        if (entries.size() == totalPkg) {
                            for (Map.Entry<Integer, byte[]> entry : entries) {
                                int key = entry.getKey();
                                byte[] value = entry.getValue();
                                if (key == 1) { //第一包
                                    data1 = value;
                                } else {
                                    data2 = value;
                                }
                            }
                            if (data1 == null || data2 == null) {
                                QNLogUtils.logAndWrite(TAG, "两包数据有一包数据为null");
                            } else if ((data1[3] & 0x0F) != (data2[3] & 0x0F)) {
                                QNLogUtils.logAndWrite(TAG, "两包数据的CurCNT不一致，不属于同一条存储数据");
                            } else {
                                parseEightStore(data1, data2);
                            }
                        }
                    }

                    // The list is delivered after the last packet of the last record, and only
                    // when at least one record was parsed.
                    if (totalCount == curCount && totalPkg == currentPkg) {
                        if (storeList.size()>0) {
                            QNLogUtils.log(TAG, "storeList:" + storeList.size());
                            callback.onGetStoreData(storeList);
                        }
                    }

                } else {
                    // Weight is in bytes 9–10; a record with zero weight is skipped before
                    // anything else is read.
                    double storeWeight = decodeWeight(bytes2Int(data[9], data[10]), weightRatio);

                    if (storeWeight == 0) {
                        return;
                    }
                    long rawSeconds = 0;
                    // Bytes 5–8 form a little-endian count of seconds, so 0x10, 0, 0, 0 gives 16.
                    // The count is offset by BASE_TIME_2000_YEAR_SECONDS and converted to
                    // milliseconds.
                    for (int i = 0; i < 4; i++) {
                        long item = data[5 + i] & 0xFFL;
                        rawSeconds = rawSeconds | (item << (i * 8));
                    }
                    long measureTime = (rawSeconds + DecoderConst.BASE_TIME_2000_YEAR_SECONDS) * 1000;

                    long now = System.currentTimeMillis();
                    // A record is kept only if its time is not in the future and no more than 365
                    // days old; any other record is dropped.
                    if (measureTime <= now && now - measureTime <= 365L * 24 * 3600 * 1000) {
                    } else {
                        QNLogUtils.logAndWrite(TAG, "存储的测量时间不正确，则丢弃数据");
                        return;
                    }

                    int resistance50 = bytes2Int(data[11], data[12]);
                    int resistance500 = bytes2Int(data[13], data[14]);

                    if (resistance50 >= 60000) {
                        resistance50 = 0;
                    }
                    if (resistance500 >= 60000) {
                        resistance500 = 0;
                    }

                    BleScaleData scaleData = buildData(storeWeight, new Date(measureTime), resistance50, resistance500, false);
                    // Heart rate is byte 15 only on heart-rate scales, and the left weight is
                    // bytes 16–17 when the length byte is 0x0e.
                    if (isHeartRateScale()) {
                        scaleData.setHeartRate(data[15] & 0xFF);
                    }

                    if (data[1] == 0x0e) {
                        scaleData.setLeftWeight(decodeWeight(bytes2Int(data[16], data[17]), weightRatio));
                    }

                    ScaleMeasuredBean storeData = buildBean(scaleData, mUser);
                    // The scale version is copied only once a device-info packet has set it to a
                    // non-zero value.
                    if (mScaleInfo != null && mScaleInfo.getScaleVersion() != 0) {
                        storeData.setBleScaleVersion(mScaleInfo.getScaleVersion());
                    }

                    storeList.add(storeData);
                    QNLogUtils.log(TAG, "storeList:" + storeList.size());

                    // The whole list is delivered once bytes 3 and 4 are equal, so it includes
                    // records added by earlier packets.
                    if (data[3] == data[4] && storeList.size()>0) {
                        callback.onGetStoreData(storeList);
                    }
                }

                break;
        }
    }


    /**
     * Posts itself again every DELAY_SEND_TIME no matter the count; after the third write it keeps
     * running without writing until a 0x21 reply removes it. Writes use a null UUID.
     */
    private Runnable resendTimeAction = new Runnable() {
        @Override
        public void run() {
            // At most three resends are written until a 0x21 reply resets resendCount.
            if (resendCount < 3) {
                //设置时间
                byte[] timeCmd = CmdBuilder.builderTimeCmd(scaleType, currentTime);
                callback.onWriteBleData(null, timeCmd);
            }

            resendCount++;
            mHandler.postDelayed(this, DELAY_SEND_TIME);
        }
    };

    /**
     * Builds one stored eight-electrode record from its two packets. The first holds time (5–8),
     * weight (9–10) and the hand resistances; RH100K spans the last byte of the first packet and
     * byte 5 of the second, which holds the foot and trunk values. Records with zero weight or a
     * time outside the last 365 days are dropped, and kept ones are added to storeList with
     * hasMeasured false.
     */
    private void parseEightStore(byte[] data1, byte[] data2) {
        double weight = decodeWeight(bytes2Int(data1[9], data1[10]), weightRatio);

        if (weight == 0) {
            return;
        }

        long rawSeconds = 0;
        for (int i = 0; i < 4; i++) {
            long item = data1[5 + i] & 0xFFL;
            rawSeconds = rawSeconds | (item << (i * 8));
        }
        long measureTime = (rawSeconds + DecoderConst.BASE_TIME_2000_YEAR_SECONDS) * 1000;

        long now = System.currentTimeMillis();
        if (measureTime <= now && now - measureTime <= 365L * 24 * 3600 * 1000) {
        } else {
            int totalCount = data1[3] >> 4 & 0x0F;  //总的存储数据笔数
            int curCount = data1[3] & 0x0F;    //当前存储数据笔数
            QNLogUtils.logAndWrite(TAG, "存储的测量时间不正确，则丢弃数据：" + totalCount + "-" + curCount);
            return;
        }
        //L是左，R是右，F是脚，H是手，T是躯干，后面的数字表示频率
        double LH20K = twoByte2Double(data1[11], data1[12], kRatio); //左手20千
        double LH100K = twoByte2Double(data1[13], data1[14], kRatio); //左手100千
        double RH20K = twoByte2Double(data1[15], data1[16], kRatio); //右手20千
        double RH100K = twoByte2Double(data1[17], data2[5], kRatio); //右手100千

        double LF20K = twoByte2Double(data2[6], data2[7], kRatio); //左脚20千
        double LF100K = twoByte2Double(data2[8], data2[9], kRatio); //左脚100千
        double RF20K = twoByte2Double(data2[10], data2[11], kRatio); //右脚20千
        double RF100K = twoByte2Double(data2[12], data2[13], kRatio); //右脚100千
        double T20K = twoByte2Double(data2[14], data2[15], kRatio); //躯干20千
        double T100K = twoByte2Double(data2[16], data2[17], kRatio); //躯干100千

        // Combined values are the truncated sums of the two foot readings: 250.7 + 260.6 gives
        // 511.
        int resistance50 = (int) (LF20K + RF20K);
        int resistance500 = (int) (LF100K + RF100K);

        BleScaleData scaleData = new BleScaleData();
        scaleData.setHasMeasured(false);
        scaleData.setWeight(weight);
        scaleData.setMeasureTime(new Date(measureTime));
        scaleData.setMac(mScale.getMac());
        scaleData.setMethod(7);
        scaleData.setResistance50(resistance50);
        scaleData.setResistance500(resistance500);
        scaleData.setTrueResistance50(resistance50);
        scaleData.setTrueResistance500(resistance500);
        scaleData.setResistanceLF20(LF20K);
        scaleData.setResistanceLF100(LF100K);
        scaleData.setResistanceLH20(LH20K);
        scaleData.setResistanceLH100(LH100K);
        scaleData.setResistanceRF20(RF20K);
        scaleData.setResistanceRF100(RF100K);
        scaleData.setResistanceRH20(RH20K);
        scaleData.setResistanceRH100(RH100K);
        scaleData.setResistanceT20(T20K);
        scaleData.setResistanceT100(T100K);
        buildOriginResistances(scaleData);

        storeList.add(buildBean(scaleData, mUser));

    }

    /**
     * Uses the resistance fields filled by the live two-packet stable readings rather than any
     * argument, so both packets must have been decoded first; the method number 7 matches the
     * stored eight-electrode records.
     */
    private BleScaleData buildEightData(double weight, Date measureTime, boolean hasAllResistance) {
        BleScaleData scaleData = new BleScaleData();
        scaleData.setHasMeasured(hasAllResistance);
        scaleData.setWeight(weight);
        scaleData.setMeasureTime(measureTime);
        scaleData.setMac(mScale.getMac());
        scaleData.setMethod(7);

        // For live eight-electrode data the combined resistances are the truncated sums of the two
        // foot readings.
        int resistance50 = (int) (LF20K + RF20K);
        int resistance500 = (int) (LF100K + RF100K);
        scaleData.setResistance50(resistance50);
        scaleData.setResistance500(resistance500);

        scaleData.setTrueResistance50(resistance50);
        scaleData.setTrueResistance500(resistance500);

        scaleData.setResistanceLF20(LF20K);
        scaleData.setResistanceLF100(LF100K);
        scaleData.setResistanceLH20(LH20K);
        scaleData.setResistanceLH100(LH100K);

        scaleData.setResistanceRF20(RF20K);
        scaleData.setResistanceRF100(RF100K);
        scaleData.setResistanceRH20(RH20K);
        scaleData.setResistanceRH100(RH100K);

        scaleData.setResistanceT20(T20K);
        scaleData.setResistanceT100(T100K);
        buildOriginResistances(scaleData);

        return scaleData;
    }

}
