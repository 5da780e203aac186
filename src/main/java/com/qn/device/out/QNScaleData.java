/*
 * Holds one weighing result and turns raw scale readings into a list of reported items plus a
 * packed hmac string. convertData is the main path: it takes user, time, height and weight from a
 * BleScaleData, builds items filtered by the device model's display rules and by eight-electrode
 * data, then packs resistances, flags and origin values into hmac. setFatThreshold and
 * adjustVisitorData unpack such an hmac and load its resistances into a ResistanceCalibrator
 * registered on the shared ResistanceAdjustManager. When the manager hands back a calibrator, they
 * let it adjust a ScaleMeasuredBean, rerun convertData and unregister it. Parcelling carries only
 * the scalar fields, user and hmac.
 */
package com.qn.device.out;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.scale.resistance.ResistanceCalibrator;
import app.scan.core.util.BleNameRegistry;
import app.scale.core.util.ScaleItemFactory;
import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.config.ResistanceAdjust;
import com.dravanex.scale.config.ResistanceAdjustManager;
import com.dravanex.scale.constant.ScaleType;
import com.dravanex.scale.measure.ble.va.ScaleVAManagerService;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.wsp.ble.ScaleWspBleService;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;
import com.yl.pack.YLPacker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测量数据体
 */
public class QNScaleData implements Parcelable {

    private final String logTag = QNScaleData.class.getSimpleName();

    /**
     * Reported items in insertion order. Each convert call clears and refills this list, and
     * getAllItem hands out this same list object, so edits made through it change this instance.
     */
    private List<QNScaleItemData> items = new ArrayList<QNScaleItemData>();

    /**
     * 用户信息
     */
    private QNUser user;

    /**
     * 测量时间
     */
    private Date measureTime;

    /**
     * 加密值
     */
    private String hmac;

    private double height;

    private int heightMode;

    private double weight;

    /**
     * 阻抗值
     */
    private int resistance50;
    /**
     * 阻抗值
     */
    private int resistance500;

    /**
     * Read and written only through the deprecated accessors and the parcel. setFatThreshold and
     * adjustVisitorData copy it into the ScaleMeasuredBean they build.
     */
    @Deprecated
    private int protocolType;

    /**
     * Source reading kept by convertData. setFatThreshold and adjustVisitorData reuse it to build
     * their beans and to rerun convertData, so convertData must have run on this instance before
     * either of them is called.
     */
    private BleScaleData scaleData;
    /**
     * May be null. convertData then falls back to the default model and leaves model_id, category
     * and user_scale_flag out of hmac.
     */
    private QNBleDevice device;
    /**
     * Filled by setFatThreshold from the passed hmac's *_adjust keys and written as
     * last_resistance_*_adjust on the next convertData. Both fields stay 0 until setFatThreshold
     * has read a valid hmac.
     */
    private int lastResistance50Adjust;
    private int lastResistance500Adjust;

    /**
     * Linear scan that returns the first item whose type equals itemId, or null when none matches.
     * For example, type 5 is never added when the model hides visceral fat, so getItem(5) then
     * gives null.
     */
    public QNScaleItemData getItem(int itemId) {
        for (QNScaleItemData item : items) {
            if (item.getType() == itemId) {
                return item;
            }
        }
        return null;
    }

    /**
     * 获取体测项的值, 如果item不存在, 返回0
     *
     * @param itemId - 体测项的id
     * @return - 体测项的值
     */
    public Double getItemValue(int itemId) {
        // Same scan as getItem, but it yields the value. A missing item returns 0.0, so through
        // this method alone a caller cannot tell an absent item from a measured zero.
        for (QNScaleItemData item : items) {
            if (item.getType() == itemId) {
                return item.getValue();
            }
        }
        return 0d;
    }

    /**
     * 获取返回的所有体测项
     */
    public List<QNScaleItemData> getAllItem() {
        // Returns the live list, not a copy. It is empty on a new or unparcelled instance until
        // one of the convert methods runs.
        return items;
    }

    public QNUser getQnUser() {
        return user;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    public String getHmac() {
        return hmac;
    }

    public double getHeight() {
        return height;
    }

    public double getWeight() {
        return weight;
    }

    public int getResistance50() {
        return resistance50;
    }

    public int getResistance500() {
        return resistance500;
    }

    public int getHeightMode() {
        return heightMode;
    }

    @Deprecated
    protected int getProtocolType() {
        return protocolType;
    }

    @Deprecated
    protected void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    /**
     * Empty instance. Items stay empty and hmac null until convertData fills them.
     */
    public QNScaleData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A change on one side must be
     * mirrored on the other, or values shift into the wrong fields.
     */
    protected QNScaleData(Parcel in) {
        this.user = in.readParcelable(QNUser.class.getClassLoader());
        long tmpMeasureTime = in.readLong();
        // -1 is the marker writeToParcel writes for a null measureTime.
        this.measureTime = tmpMeasureTime == -1 ? null : new Date(tmpMeasureTime);
        this.hmac = in.readString();
        this.height = in.readDouble();
        this.heightMode = in.readInt();
        this.weight = in.readDouble();
        this.resistance50 = in.readInt();
        this.resistance500 = in.readInt();
        this.protocolType = in.readInt();
    }

    /**
     * 通过体质计算的数据，构造测量数据体
     */
    public QNScaleData convertDataWithPhysiqueCalculation(BleScaleData data) {
        // Clears items and refills them with six fixed entries, without any model filtering:
        // weight, BMI, body fat rate, lean body weight, muscle mass and body water rate, in that
        // order. Fields such as weight, user and hmac are left unchanged, so getWeight keeps
        // whatever value it held before this call.
        this.items.clear();
        //体重
        QNScaleItemData weightItem = new QNScaleItemData();
        weightItem.setName("weight");
        weightItem.setType(1);
        weightItem.setValue(data.getWeight());
        weightItem.setValueType(0);
        this.items.add(weightItem);

        // BMI
        QNScaleItemData bmiItem = new QNScaleItemData();
        bmiItem.setName("BMI");
        bmiItem.setType(2);
        bmiItem.setValue(data.getBmi());
        bmiItem.setValueType(0);
        this.items.add(bmiItem);

        QNScaleItemData bodyFatRate = new QNScaleItemData();
        bodyFatRate.setName("body fat rate");
        bodyFatRate.setType(3);
        bodyFatRate.setValue(data.getBodyfat());
        bodyFatRate.setValueType(0);
        this.items.add(bodyFatRate);

        QNScaleItemData leanBodyWeight = new QNScaleItemData();
        leanBodyWeight.setName("lean body weight");
        leanBodyWeight.setType(12);
        leanBodyWeight.setValue(data.getLbm());
        leanBodyWeight.setValueType(0);
        this.items.add(leanBodyWeight);

        QNScaleItemData muscleMass = new QNScaleItemData();
        muscleMass.setName("muscle mass");
        muscleMass.setType(13);
        muscleMass.setValue(data.getMuscleMass());
        muscleMass.setValueType(0);
        this.items.add(muscleMass);

        QNScaleItemData bodyWaterRate = new QNScaleItemData();
        bodyWaterRate.setName("body water rate");
        bodyWaterRate.setType(6);
        bodyWaterRate.setValue(data.getWater());
        bodyWaterRate.setValueType(0);
        this.items.add(bodyWaterRate);

        return this;
    }

    /**
     * 使用传入的数据，生成该数据体
     */
    public QNScaleData convertData(QNBleDevice device, BleScaleData bleScaleData, QNUser userInfo) {
        // The stored user is whatever userInfo.copy() returns. setSelfhood then gives it the
        // reading's method, and the item factories below receive this same user. When
        // setFatThreshold reruns this method, it passes the current user field as userInfo.
        this.user = userInfo.copy();
        user.setSelfhood(bleScaleData.getMethod());
        this.measureTime = bleScaleData.getMeasureTime();
        this.scaleData = bleScaleData;
        this.device = device;
        this.height = bleScaleData.getHeight();
        this.heightMode = bleScaleData.getHeightMode();
        this.weight = bleScaleData.getWeight();

        // encryptResistance receives the weight and both raw resistances and returns a
        // comma-joined string. With exactly two parts, such as "480,520", the parts become
        // resistance50 and resistance500. Any other part count leaves both fields as they were,
        // which is 0 on a new instance. A part that is not an integer throws NumberFormatException
        // out of this method.
        String resistances = bleScaleData.encryptResistance(bleScaleData.getWeight(), bleScaleData.getResistance50(), bleScaleData.getResistance500());
        String[] split = resistances.split(",");
        if (split.length == 2) {
            resistance50 = Integer.parseInt(split[0]);
            resistance500 = Integer.parseInt(split[1]);
        }

        // Items are rebuilt from scratch on every call, so a rerun after recalibration replaces
        // the list rather than appending to it. Weight and BMI are added unconditionally, and
        // every later item depends on the checks below.
        this.items.clear();
        //体重
        QNScaleItemData weightItem = new QNScaleItemData();
        weightItem.setName("weight");
        weightItem.setType(1);
        weightItem.setValue(bleScaleData.getWeight());
        weightItem.setValueType(0);
        this.items.add(weightItem);

        // BMI
        QNScaleItemData bmiItem = new QNScaleItemData();
        bmiItem.setName("BMI");
        bmiItem.setType(2);
        bmiItem.setValue(bleScaleData.getBmi());
        bmiItem.setValueType(0);
        this.items.add(bmiItem);

        FileData.ModelsBean modelBean;
        // A null device falls back to the default model and is logged. The chosen model decides
        // which of the optional items appear.
        if (device == null) {
            modelBean = BleNameRegistry.getDefaultModel();
            QNLogUtils.log("QNScaleData", "构建测量数据时，当前设备为null");
        } else {
            modelBean = BleNameRegistry.getModel(device.getModeId());
        }

        // 体脂率
        if (modelBean.isNeedShow(3)) {
            // From here on, each isNeedShow check uses the same number as the item type it gates.
            // Types 3 to 15 therefore appear only when the model lists them.
            QNScaleItemData bodyFatRate = new QNScaleItemData();
            bodyFatRate.setName("body fat rate");
            bodyFatRate.setType(3);
            bodyFatRate.setValue(bleScaleData.getBodyfat());
            bodyFatRate.setValueType(0);
            this.items.add(bodyFatRate);
        }

        // 皮下脂肪
        if (modelBean.isNeedShow(4)) {
            QNScaleItemData subcutaneousFat = new QNScaleItemData();
            subcutaneousFat.setName("subcutaneous fat");
            subcutaneousFat.setType(4);
            subcutaneousFat.setValue(bleScaleData.getSubfat());
            subcutaneousFat.setValueType(0);
            this.items.add(subcutaneousFat);
        }

        // 内脏脂肪
        if (modelBean.isNeedShow(5)) {
            // valueType is 1 for visceral fat, BMR, body type, metabolic age and heart rate, and 0
            // for every other item built directly in this class.
            QNScaleItemData visceralFat = new QNScaleItemData();
            visceralFat.setName("visceral fat");
            visceralFat.setType(5);
            visceralFat.setValue(bleScaleData.getVisfat());
            visceralFat.setValueType(1);
            this.items.add(visceralFat);
        }

        // 水分率
        if (modelBean.isNeedShow(6)) {
            QNScaleItemData bodyWaterRate = new QNScaleItemData();
            bodyWaterRate.setName("body water rate");
            bodyWaterRate.setType(6);
            bodyWaterRate.setValue(bleScaleData.getWater());
            bodyWaterRate.setValueType(0);
            this.items.add(bodyWaterRate);
        }

        // 肌肉率
        if (modelBean.isNeedShow(7)) {
            QNScaleItemData muscleRate = new QNScaleItemData();
            muscleRate.setName("muscle rate");
            muscleRate.setType(7);
            muscleRate.setValue(bleScaleData.getMuscle());
            muscleRate.setValueType(0);
            this.items.add(muscleRate);
        }

        // 骨量
        if (modelBean.isNeedShow(8)) {
            QNScaleItemData boneMass = new QNScaleItemData();
            boneMass.setName("bone mass");
            boneMass.setType(8);
            boneMass.setValue(bleScaleData.getBone());
            boneMass.setValueType(0);
            this.items.add(boneMass);
        }

        // 基础代谢
        if (modelBean.isNeedShow(9)) {
            QNScaleItemData bmr = new QNScaleItemData();
            bmr.setName("BMR");
            bmr.setType(9);
            bmr.setValue(bleScaleData.getBmr());
            bmr.setValueType(1);
            this.items.add(bmr);
        }

        // 体型
        if (modelBean.isNeedShow(10)) {
            QNScaleItemData bodyType = new QNScaleItemData();
            bodyType.setName("body type");
            bodyType.setType(10);
            bodyType.setValue(bleScaleData.getBodyShape());
            bodyType.setValueType(1);
            this.items.add(bodyType);
        }

        // 蛋白质
        if (modelBean.isNeedShow(11)) {
            QNScaleItemData protein = new QNScaleItemData();
            protein.setName("protein");
            protein.setType(11);
            protein.setValue(bleScaleData.getProtein());
            protein.setValueType(0);
            this.items.add(protein);
        }

        // 瘦体重
        if (modelBean.isNeedShow(12)) {
            QNScaleItemData leanBodyWeight = new QNScaleItemData();
            leanBodyWeight.setName("lean body weight");
            leanBodyWeight.setType(12);
            leanBodyWeight.setValue(bleScaleData.getLbm());
            leanBodyWeight.setValueType(0);
            this.items.add(leanBodyWeight);
        }

        // 肌肉量
        if (modelBean.isNeedShow(13)) {
            QNScaleItemData muscleMass = new QNScaleItemData();
            muscleMass.setName("muscle mass");
            muscleMass.setType(13);
            muscleMass.setValue(bleScaleData.getMuscleMass());
            muscleMass.setValueType(0);
            this.items.add(muscleMass);
        }

        // 身体年龄
        if (modelBean.isNeedShow(14)) {
            QNScaleItemData metabolicAge = new QNScaleItemData();
            metabolicAge.setName("metabolic age");
            metabolicAge.setType(14);
            metabolicAge.setValue(bleScaleData.getBodyAge());
            metabolicAge.setValueType(1);
            this.items.add(metabolicAge);
        }

        // 健康分
        if (modelBean.isNeedShow(15)) {
            QNScaleItemData healthScore = new QNScaleItemData();
            healthScore.setName("health score");
            healthScore.setType(15);
            healthScore.setValue(bleScaleData.getScore());
            healthScore.setValueType(0);
            this.items.add(healthScore);
        }

        // 心率
        if (bleScaleData.getHeartRate() >= 0 || modelBean.isNeedShow(16)) {
            // Heart rate is added when the reading holds a value of 0 or more, even if the model
            // hides it. It is also added when the model shows it, and a negative reading is then
            // reported as 0.0. For example, -1 with isNeedShow(16) true gives an item with 0.0,
            // while 72 gives 72 regardless of the model.
            QNScaleItemData heartRate = new QNScaleItemData();
            heartRate.setName("heart rate");
            heartRate.setType(16);
            heartRate.setValue(bleScaleData.getHeartRate() >= 0 ? bleScaleData.getHeartRate() : 0.0);
            heartRate.setValueType(1);
            this.items.add(heartRate);
        }

        // 心脏指数
        if (modelBean.isNeedShow(17)) {
            QNScaleItemData heartIndex = new QNScaleItemData();
            heartIndex.setName("heart index");
            heartIndex.setType(17);
            heartIndex.setValue(bleScaleData.getHeartIndex());
            heartIndex.setValueType(0);
            this.items.add(heartIndex);
        }

        // Items 33 and 34 are both gated by the model's flag 19. ScaleItemFactory derives them
        // from the user and the reading.
        if (modelBean.isNeedShow(19)) {
            this.items.add(ScaleItemFactory.createItem(user, bleScaleData, 33));
        }

        if (modelBean.isNeedShow(19)) {
            this.items.add(ScaleItemFactory.createItem(user, bleScaleData, 34));
        }

        // Item 32 follows the same pattern as heart rate: it is present for any eight-electrode
        // reading, or when the model's flag 18 is set.
        if (bleScaleData.isEightData() || modelBean.isNeedShow(18)) {
            this.items.add(ScaleItemFactory.createItem(user, bleScaleData, 32));
        }

        // 八电极
        if (bleScaleData.isEightData()) {

            // Eight-electrode readings add seventeen items whatever the model says. Ten come from
            // the segment muscle and fat values as types 101 to 110, and seven are built by the
            // factory as types 111 to 117.
            QNScaleItemData rightArmMuscle = new QNScaleItemData();
            rightArmMuscle.setName("right upper limb muscle weight");
            rightArmMuscle.setType(101);
            rightArmMuscle.setValue(bleScaleData.getMuscleRH());
            rightArmMuscle.setValueType(0);
            this.items.add(rightArmMuscle);

            QNScaleItemData leftArmMuscle = new QNScaleItemData();
            leftArmMuscle.setName("left upper limb muscle weight");
            leftArmMuscle.setType(102);
            leftArmMuscle.setValue(bleScaleData.getMuscleLH());
            leftArmMuscle.setValueType(0);
            this.items.add(leftArmMuscle);

            QNScaleItemData trunkMuscle = new QNScaleItemData();
            trunkMuscle.setName("trunk muscle weight");
            trunkMuscle.setType(103);
            trunkMuscle.setValue(bleScaleData.getMuscleT());
            trunkMuscle.setValueType(0);
            this.items.add(trunkMuscle);

            QNScaleItemData rightLegMuscle = new QNScaleItemData();
            rightLegMuscle.setName("lower right muscle weight");
            rightLegMuscle.setType(104);
            rightLegMuscle.setValue(bleScaleData.getMuscleRF());
            rightLegMuscle.setValueType(0);
            this.items.add(rightLegMuscle);

            QNScaleItemData leftLegMuscle = new QNScaleItemData();
            leftLegMuscle.setName("lower left muscle weight");
            leftLegMuscle.setType(105);
            leftLegMuscle.setValue(bleScaleData.getMuscleLF());
            leftLegMuscle.setValueType(0);
            this.items.add(leftLegMuscle);

            QNScaleItemData rightArmFat = new QNScaleItemData();
            rightArmFat.setName("right upper limb fat");
            rightArmFat.setType(106);
            rightArmFat.setValue(bleScaleData.getFatRH());
            rightArmFat.setValueType(0);
            this.items.add(rightArmFat);

            QNScaleItemData leftArmFat = new QNScaleItemData();
            leftArmFat.setName("left upper limb fat");
            leftArmFat.setType(107);
            leftArmFat.setValue(bleScaleData.getFatLH());
            leftArmFat.setValueType(0);
            this.items.add(leftArmFat);

            QNScaleItemData trunkFat = new QNScaleItemData();
            trunkFat.setName("trunk fat");
            trunkFat.setType(108);
            trunkFat.setValue(bleScaleData.getFatT());
            trunkFat.setValueType(0);
            this.items.add(trunkFat);

            QNScaleItemData rightLegFat = new QNScaleItemData();
            rightLegFat.setName("right leg fat");
            rightLegFat.setType(109);
            rightLegFat.setValue(bleScaleData.getFatRF());
            rightLegFat.setValueType(0);
            this.items.add(rightLegFat);

            QNScaleItemData leftLegFat = new QNScaleItemData();
            leftLegFat.setName("left leg fat");
            leftLegFat.setType(110);
            leftLegFat.setValue(bleScaleData.getFatLF());
            leftLegFat.setValueType(0);
            this.items.add(leftLegFat);

            this.items.add(ScaleItemFactory.createItem(user, bleScaleData, 111));

            this.items.add(ScaleItemFactory.createItem(user, bleScaleData, 112));

            this.items.add(ScaleItemFactory.createItem(user, bleScaleData, 113));

            this.items.add(ScaleItemFactory.createItem(user, bleScaleData, 114));

            this.items.add(ScaleItemFactory.createItem(user, bleScaleData, 115));

            this.items.add(ScaleItemFactory.createItem(user, bleScaleData, 116));

            this.items.add(ScaleItemFactory.createItem(user, bleScaleData, 117));

        }

        //内部需要展示的项
        if (bleScaleData.isEightData() || modelBean.isAddedShow()) {
            // Adds eleven factory items for eight-electrode readings or for models with
            // isAddedShow. Their order is fixed but does not follow type number. The by-electrodes
            // variants also receive the eight flag as an extra argument.
            this.items.add(ScaleItemFactory.createItemByElectrodes(user, bleScaleData, 22, bleScaleData.isEightData()));
            this.items.add(ScaleItemFactory.createItem(user, bleScaleData, 26));
            this.items.add(ScaleItemFactory.createItemByElectrodes(user, bleScaleData, 27, bleScaleData.isEightData()));
            this.items.add(ScaleItemFactory.createItem(user, bleScaleData, 31));
            this.items.add(ScaleItemFactory.createItem(user, bleScaleData, 21));
            this.items.add(ScaleItemFactory.createItem(user, bleScaleData, 25));
            this.items.add(ScaleItemFactory.createItem(user, bleScaleData, 24));
            this.items.add(ScaleItemFactory.createItem(user, bleScaleData, 23));
            this.items.add(ScaleItemFactory.createItemByElectrodes(user, bleScaleData, 28, bleScaleData.isEightData()));
            this.items.add(ScaleItemFactory.createItemByElectrodes(user, bleScaleData, 29, bleScaleData.isEightData()));
            this.items.add(ScaleItemFactory.createItemByElectrodes(user, bleScaleData, 30, bleScaleData.isEightData()));
        }

        // Builds the JSON payload that becomes hmac. setFatThreshold and adjustVisitorData read
        // these same keys back, so renaming a key here breaks them.
        JSONObject jsonObject = new JSONObject();
        // setFatThreshold and adjustVisitorData parse measure_time with this same pattern, so all
        // three must change together. SimpleDateFormat uses the device's default time zone both
        // when formatting and when parsing.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        boolean isEight = bleScaleData.isEightData();
        try {
            // The *_adjust keys hold the resistances as reported by bleScaleData, while
            // resistance_50/500 hold the encrypted pair this object reports, which
            // QNBleApi.generateScaleData compares with its arguments. setFatThreshold reads the
            // *_adjust pair back as its baseline.
            jsonObject.put("resistance_50_adjust", bleScaleData.getResistance50());
            jsonObject.put("resistance_500_adjust", bleScaleData.getResistance500());

            jsonObject.put("resistance_50", resistance50);
            jsonObject.put("resistance_500", resistance500);

            // These are 0 on a fresh instance. After setFatThreshold they hold the *_adjust pair
            // read from the hmac it was given, so the rebuilt hmac records the baseline it was
            // calibrated from.
            jsonObject.put("last_resistance_50_adjust", lastResistance50Adjust);
            jsonObject.put("last_resistance_500_adjust", lastResistance500Adjust);

            jsonObject.put("weight", weight);
            jsonObject.put("measure_time", df.format(measureTime));
            jsonObject.put("mac", bleScaleData.getMac());
            jsonObject.put("heart_rate", bleScaleData.getHeartRate());
            // model_id, category and user_scale_flag are written only when a device is known.
            // category is 0 for a Wi-Fi capable device and 1 otherwise. setFatThreshold passes
            // true to the calibrator only when category is 1.
            if (device != null) {
                jsonObject.put("model_id", device.getModeId());
            }
            jsonObject.put("eight_flag", isEight ? 1 : 0);
            if (device != null) {
                jsonObject.put("category", this.device.isSupportWifi() ? 0 : 1);
                jsonObject.put("user_scale_flag", device.isUserScale() ? 1 : 0);
            }
            jsonObject.put("method", bleScaleData.getMethod());
            // Per-segment resistances at both levels are stored only for eight-electrode readings.
            // setFatThreshold needs them when eight_flag is 1, and adjustVisitorData always
            // requires them.
            if (isEight) {
                jsonObject.put("res20_left_arm", bleScaleData.getResistanceLH20());
                jsonObject.put("res20_left_leg", bleScaleData.getResistanceLF20());
                jsonObject.put("res20_right_arm", bleScaleData.getResistanceRH20());
                jsonObject.put("res20_right_leg", bleScaleData.getResistanceRF20());
                jsonObject.put("res20_trunk", bleScaleData.getResistanceT20());

                jsonObject.put("res100_left_arm", bleScaleData.getResistanceLH100());
                jsonObject.put("res100_left_leg", bleScaleData.getResistanceLF100());
                jsonObject.put("res100_right_arm", bleScaleData.getResistanceRH100());
                jsonObject.put("res100_right_leg", bleScaleData.getResistanceRF100());
                jsonObject.put("res100_trunk", bleScaleData.getResistanceT100());
                // 存入原始阻抗值，末尾附带体重
                JSONObject originHmacJson = null;
                String originResistances = "";
                // The hmac consulted here is this object's current one, left by an earlier
                // convertData, not a string passed in by a caller. On a first conversion it may
                // not exist yet.
                if (!TextUtils.isEmpty(YLPacker.unpack(this.hmac))) {
                    originHmacJson = new JSONObject(YLPacker.unpack(this.hmac));
                    if (originHmacJson.has("origin_resistances")) {
                        originResistances = originHmacJson.getString("origin_resistances");
                    }
                }
                // Reusing an existing origin_resistances keeps the values from the first
                // conversion across reruns. As long as the current hmac holds the key, the rebuilt
                // hmac still carries the pre-calibration list after setFatThreshold or
                // adjustVisitorData recalibrate.
                if (TextUtils.isEmpty(originResistances)) {
                    StringBuilder originResistancesBuilder = new StringBuilder();
                    if (!TextUtils.isEmpty(bleScaleData.getOriginResistances())) {
                        // A raw string from the reading is used as it is, with the weight appended
                        // as the last comma field.
                        originResistancesBuilder.append(bleScaleData.getOriginResistances() + "," + bleScaleData.getWeight());
                    } else {
                        // Without a raw string, the list is rebuilt from the segment values,
                        // eleven fields in all. It holds the five 20 values, then the five 100
                        // values, each in the order left arm, right arm, left leg, right leg,
                        // trunk, and finally the weight. This order differs from the order in
                        // which the res keys are written above.
                        originResistancesBuilder.append(bleScaleData.getResistanceLH20() + ",");
                        originResistancesBuilder.append(bleScaleData.getResistanceRH20() + ",");
                        originResistancesBuilder.append(bleScaleData.getResistanceLF20() + ",");
                        originResistancesBuilder.append(bleScaleData.getResistanceRF20() + ",");
                        originResistancesBuilder.append(bleScaleData.getResistanceT20() + ",");
                        originResistancesBuilder.append(bleScaleData.getResistanceLH100() + ",");
                        originResistancesBuilder.append(bleScaleData.getResistanceRH100() + ",");
                        originResistancesBuilder.append(bleScaleData.getResistanceLF100() + ",");
                        originResistancesBuilder.append(bleScaleData.getResistanceRF100() + ",");
                        originResistancesBuilder.append(bleScaleData.getResistanceT100() + ",");
                        originResistancesBuilder.append(bleScaleData.getWeight());
                    }
                    jsonObject.put("origin_resistances", originResistancesBuilder);// 当前hmac不存在origin_resistances，则存入新的值
                    QNLogUtils.logAndWrite("Eight", "生成全新的origin_resistances");
                } else {
                    jsonObject.put("origin_resistances", originResistances);// 当前hmac存在origin_resistances，延用原来的值
                    QNLogUtils.logAndWrite("Eight", "延用旧有的origin_resistances");
                }
            }
            // hmac is replaced only after the whole payload has been built. On a JSONException the
            // method returns early with the previous hmac, even though items and the scalar fields
            // are already updated.
            this.hmac = YLPacker.pack(jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
            return this;
        }

        QNLogUtils.logAndWrite(logTag, "resistance50=" + resistance50 + ",resistance500=" + resistance500);

        return this;
    }

    /**
     * 根据新的脂肪阈值重新校准阻抗，并刷新测量结果。
     *
     * @param hmac              测量数据的加密字符串
     * @param newThreshold 新的阈值
     * @param callback          校准结果回调
     */
    public void setFatThreshold(@NonNull String hmac, @NonNull Double newThreshold, QNResultCallback callback) {
        // An empty hmac is rejected through the callback before anything is unpacked. Every path
        // ends in a callback.onResult call, so callback must be non-null.
        if (TextUtils.isEmpty(hmac)) {
            QNLogUtils.logAndWrite(logTag, "setFatThreshold,hmac 传入为空");
            CheckStatus checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        try {
            JSONObject json = new JSONObject(YLPacker.unpack(hmac));
            // The *_adjust pair is the raw resistance pair that convertData stored. Keeping it in
            // fields lets the rerun of convertData below write it into last_resistance_*_adjust. A
            // missing key throws a JSONException.
            lastResistance50Adjust = json.getInt("resistance_50_adjust");
            lastResistance500Adjust = json.getInt("resistance_500_adjust");
            // A stored resistance_50_adjust of 0 is reported as ERROR_ILLEGAL_ARGUMENT. The 500
            // value is not checked, and both fields keep what was just read.
            if (lastResistance50Adjust == 0) {
                QNLogUtils.logAndWrite(logTag, "hmac 上一次传入值为0");
                CheckStatus checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return;
            }
            // The calibrator always gets the baseline pair and the new threshold. Segment values,
            // weight and timestamp are added only when eight_flag is 1, so for a two-electrode
            // hmac only the pair and the threshold are set.
            ResistanceCalibrator resistanceCalibrator = new ResistanceCalibrator(lastResistance50Adjust, lastResistance500Adjust, newThreshold);
            if (json.has("eight_flag")) {
                int eightFlag = json.getInt("eight_flag");
                // weight is read before eight_flag is tested, so an hmac that has eight_flag but
                // lacks weight fails even when the flag is 0.
                double weight = json.getDouble("weight");
                if (eightFlag == 1) {
                    double res20_right_arm = json.getDouble("res20_right_arm");
                    double res20_left_arm = json.getDouble("res20_left_arm");
                    double res20_trunk = json.getDouble("res20_trunk");
                    double res20_right_leg = json.getDouble("res20_right_leg");
                    double res20_left_leg = json.getDouble("res20_left_leg");

                    double res100_right_arm = json.getDouble("res100_right_arm");
                    double res100_left_arm = json.getDouble("res100_left_arm");
                    double res100_trunk = json.getDouble("res100_trunk");
                    double res100_right_leg = json.getDouble("res100_right_leg");
                    double res100_left_leg = json.getDouble("res100_left_leg");

                    resistanceCalibrator.setRh20Resistance(res20_right_arm);
                    resistanceCalibrator.setLh20Resistance(res20_left_arm);
                    resistanceCalibrator.setT20Resistance(res20_trunk);
                    resistanceCalibrator.setRf20Resistance(res20_right_leg);
                    resistanceCalibrator.setLf20Resistance(res20_left_leg);

                    resistanceCalibrator.setRh100Resistance(res100_right_arm);
                    resistanceCalibrator.setLh100Resistance(res100_left_arm);
                    resistanceCalibrator.setT100Resistance(res100_trunk);
                    resistanceCalibrator.setRf100Resistance(res100_right_leg);
                    resistanceCalibrator.setLf100Resistance(res100_left_leg);

                    resistanceCalibrator.setWeight(weight);//设置体重值

                    try {
                        // measure_time is converted to whole seconds; for example, a parse result
                        // of 5500 ms becomes 5. A missing or unparsable time leaves the timestamp
                        // unset and the calibration still proceeds.
                        String timestamp = json.getString("measure_time");
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        resistanceCalibrator.setTimestamp(df.parse(timestamp).getTime() / 1000);
                    } catch (Exception e) {
                        // 没有可用的测量时间时忽略
                    }
                }
            }

            // The calibrator is registered on the shared manager and read back below. It is
            // cleared after convertData has rerun on the instanceof branch, or on a failure.
            ResistanceAdjustManager.getInstance().setResistanceAdapter(resistanceCalibrator);
            // The bean is built from the state convertData left behind, so protocolType,
            // scaleData, user and device must all be set. device supplies the user-scale flag, and
            // a failure here lands in the catch below.
            ScaleMeasuredBean scaleMeasuredBean = new ScaleMeasuredBean();
            scaleMeasuredBean.setScaleProtocolType(this.getProtocolType());
            scaleMeasuredBean.setData(scaleData);
            scaleMeasuredBean.setUser(user.toBleUser(user, device.isUserScale()));
            // The adapter is read back from the manager rather than taken from the local variable.
            // Recalibration and the rebuild run only when it is a ResistanceCalibrator, and OK is
            // reported either way.
            ResistanceAdjust resistanceAdjust = ResistanceAdjustManager.getInstance().getAdjustAdapter();
            if (resistanceAdjust != null) {//如果之前添加成功，则使用缓存内的适配器进行阈值调节
                if (resistanceAdjust instanceof ResistanceCalibrator) {
                    int category = 0;
                    try {
                        // The category is read from the hmac this object holds, not the one passed in. If
                        // it is absent or unreadable it stays 0 and the false branch runs.
                        // Afterwards convertData rebuilds items and hmac from the same scaleData
                        // that was handed to the bean.
                        category = new JSONObject(YLPacker.unpack(this.getHmac())).getInt("category");
                    } catch (Exception e) {
                    }
                    // Category 1 passes true to the adjustment. Any other value, including the
                    // default 0, passes false.
                    if (category == 1) {
                        resistanceAdjust.eightElectrodesAdjustResistance(scaleMeasuredBean, true);
                    } else {
                        resistanceAdjust.eightElectrodesAdjustResistance(scaleMeasuredBean, false);
                    }
                    //刷新体脂率
                    convertData(device, scaleData, user);
                    ResistanceAdjustManager.getInstance().setResistanceAdapter(null);//设置完成后置空
                }
            }

            CheckStatus checkStatus = CheckStatus.OK;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
        } catch (Exception e) {
            // Any failure in unpacking, parsing or recalibrating ends here as
            // ERROR_ILLEGAL_ARGUMENT, and no calibrator stays registered.
            ResistanceAdjustManager.getInstance().setResistanceAdapter(null);
            QNLogUtils.logAndWrite(logTag, "hmac 传入的加密字符串有错误");
            CheckStatus checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
        }
    }

    /**
     * 校准访客数据，并发送给对应的设备服务
     */
    protected void adjustVisitorData(Context context, String hmac, ScaleMeasuredBean bean, int scaleCategory) {
        try {
            // Unlike setFatThreshold, this method needs weight and all ten segment resistances
            // unconditionally. A two-electrode hmac lacks them, throws at the first missing key
            // and takes the fallback path in the catch.
            JSONObject json = new JSONObject(YLPacker.unpack(hmac));
            // The calibrator starts with a zero baseline pair and a 0.0 threshold, so only the
            // segment values, weight and timestamp feed the adjustment.
            ResistanceCalibrator resistanceCalibrator = new ResistanceCalibrator(0, 0, 0.0);
            double weight = json.getDouble("weight");
            double res20_right_arm = json.getDouble("res20_right_arm");
            double res20_left_arm = json.getDouble("res20_left_arm");
            double res20_trunk = json.getDouble("res20_trunk");
            double res20_right_leg = json.getDouble("res20_right_leg");
            double res20_left_leg = json.getDouble("res20_left_leg");

            double res100_right_arm = json.getDouble("res100_right_arm");
            double res100_left_arm = json.getDouble("res100_left_arm");
            double res100_trunk = json.getDouble("res100_trunk");
            double res100_right_leg = json.getDouble("res100_right_leg");
            double res100_left_leg = json.getDouble("res100_left_leg");

            resistanceCalibrator.setRh20Resistance(res20_right_arm);
            resistanceCalibrator.setLh20Resistance(res20_left_arm);
            resistanceCalibrator.setT20Resistance(res20_trunk);
            resistanceCalibrator.setRf20Resistance(res20_right_leg);
            resistanceCalibrator.setLf20Resistance(res20_left_leg);

            resistanceCalibrator.setRh100Resistance(res100_right_arm);
            resistanceCalibrator.setLh100Resistance(res100_left_arm);
            resistanceCalibrator.setT100Resistance(res100_trunk);
            resistanceCalibrator.setRf100Resistance(res100_right_leg);
            resistanceCalibrator.setLf100Resistance(res100_left_leg);
            resistanceCalibrator.setWeight(weight); //设置体重值

            try {
                String timestamp = json.getString("measure_time");
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Same seconds conversion as in setFatThreshold. A missing or unparsable time is
                // ignored.
                resistanceCalibrator.setTimestamp(df.parse(timestamp).getTime() / 1000);
            } catch (Exception e) {
                // 没有可用的测量时间时忽略
            }

            // Registered on the shared manager so that getAdjustAdapter below returns it. It is
            // unregistered after the rebuild, or in the catch.
            ResistanceAdjustManager.getInstance().setResistanceAdapter(resistanceCalibrator);
            ScaleMeasuredBean visitorBean = new ScaleMeasuredBean();
            visitorBean.setScaleProtocolType(this.getProtocolType());
            visitorBean.setData(scaleData);
            // The visitor bean is built from this object's scaleData and user, with the user-scale
            // flag forced to true. The bean argument is not used on this path.
            visitorBean.setUser(user.toBleUser(user, true));

            ResistanceAdjust resistanceAdjust = ResistanceAdjustManager.getInstance().getAdjustAdapter();
            if (resistanceAdjust != null) {//如果之前添加成功，则使用缓存内的适配器进行阈值调节
                if (resistanceAdjust instanceof ResistanceCalibrator) {
                    // Category 134 picks both the true adjustment flag and the VA service. Every
                    // other value uses false and the WSP service.
                    if (scaleCategory == ScaleType.SCALE_BLE_VA_EIGHT) {
                        resistanceAdjust.eightElectrodesAdjustResistance(visitorBean, true);
                    } else {
                        resistanceAdjust.eightElectrodesAdjustResistance(visitorBean, false);
                    }

                    //刷新体脂率
                    convertData(device, scaleData, user);
                    ResistanceAdjustManager.getInstance().setResistanceAdapter(null);//设置完成后置空
                }
            }

            // visitorBean goes to the VA service for SCALE_BLE_VA_EIGHT and to the WSP service
            // otherwise. The send happens whether or not the calibration branch ran.
            if (scaleCategory == ScaleType.SCALE_BLE_VA_EIGHT) {
                ScaleVAManagerService.getInstance(context).sendAdjustVisitorData(context, visitorBean);
            } else {
                ScaleWspBleService.sendAdjustVisitorData(context, visitorBean);
            }
        } catch (Exception e) {
            // On any failure the calibrator is unregistered, and the caller's original bean is
            // forwarded unchanged. It goes to the same service the success path would choose, so a
            // send happens on failure too.
            ResistanceAdjustManager.getInstance().setResistanceAdapter(null);
            // The log tells an empty hmac apart from one that could not be unpacked or parsed, and
            // the second case includes the string itself.
            if (TextUtils.isEmpty(hmac)) {
                QNLogUtils.logAndWrite(logTag, "adjustVisitorData,hmac 传入为空");
            } else {
                QNLogUtils.logAndWrite(logTag, "adjustVisitorData, hmac 传入的加密字符串有错误\nhamc: " + hmac);
            }
            if (scaleCategory == ScaleType.SCALE_BLE_VA_EIGHT) {
                ScaleVAManagerService.getInstance(context).sendAdjustVisitorData(context, bean);
            } else {
                ScaleWspBleService.sendAdjustVisitorData(context, bean);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // items, scaleData, device and the two last adjust values are not written. A received copy
        // therefore has only the scalars, user and hmac, and setFatThreshold needs a convertData
        // on it before it can be used.
        dest.writeParcelable(this.user, flags);
        dest.writeLong(this.measureTime != null ? this.measureTime.getTime() : -1);
        dest.writeString(this.hmac);
        dest.writeDouble(this.height);
        dest.writeInt(this.heightMode);
        dest.writeDouble(this.weight);
        dest.writeInt(this.resistance50);
        dest.writeInt(this.resistance500);
        dest.writeInt(this.protocolType);
    }

    /**
     * Creator required by Parcelable. createFromParcel delegates to the Parcel constructor, and
     * newArray returns an array of nulls of the requested size.
     */
    public static final Creator<QNScaleData> CREATOR = new Creator<QNScaleData>() {
        @Override
        public QNScaleData createFromParcel(Parcel source) {
            return new QNScaleData(source);
        }

        @Override
        public QNScaleData[] newArray(int size) {
            return new QNScaleData[size];
        }
    };
}
