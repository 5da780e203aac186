package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravanex.scale.constant.ScaleType;

import java.util.Date;

/**
 * One measurement: what the scale reported (weight, resistances, heart rate, time) and the body
 * composition computed from it for a user.
 */
public class BleScaleData implements Parcelable {

    /**
     * calcEightData 的类别：单蓝牙八电极与双模八电极，取秤类别的值
     */
    public static final int CATEGORY_SINGLE_BLE_EIGHT = ScaleType.SCALE_BLE_EIGHT_ELECTRODES;
    public static final int CATEGORY_DOUBLE_EIGHT = ScaleType.SCALE_BLE_DOUBLE;

    /**
     * The appId passed to initSdk.
     */
    public static String NOW_APP_ID;

    private String mac;
    private Date measureTime;
    /**
     * 体重，kg；双秤面时 leftWeight 为左侧重量
     */
    private double weight;
    private double leftWeight;
    /**
     * 身高一体机测得的身高，cm；heightMode 1 为身高模式，2 为身高加阻抗
     */
    private double height;
    private int heightMode;
    /**
     * 算法，7 为八电极
     */
    private int method;
    /**
     * 本次测量是否有完整的阻抗测量
     */
    private boolean hasMeasured;
    /**
     * 阻抗（可能经过调整）与秤测得的真实阻抗
     */
    private int resistance50;
    private int resistance500;
    private int trueResistance50;
    private int trueResistance500;
    /**
     * 八电极分段阻抗：L/R 左右，F/H/T 脚、手、躯干，数字为频率 kHz
     */
    private double resistanceLF20;
    private double resistanceLF100;
    private double resistanceLH20;
    private double resistanceLH100;
    private double resistanceRF20;
    private double resistanceRF100;
    private double resistanceRH20;
    private double resistanceRH100;
    private double resistanceT20;
    private double resistanceT100;
    /**
     * 八电极原始阻抗，逗号分隔
     */
    private String originResistances;
    private int heartRate;
    private double heartIndex;
    private double bmi;
    /**
     * 体脂率 %
     */
    private double bodyfat;
    /**
     * 皮下脂肪 %
     */
    private double subfat;
    /**
     * 内脏脂肪等级
     */
    private int visfat;
    /**
     * 水分率 %
     */
    private double water;
    /**
     * 肌肉率 %
     */
    private double muscle;
    /**
     * 骨量 kg
     */
    private double bone;
    /**
     * 基础代谢 kcal
     */
    private int bmr;
    private int bodyShape;
    /**
     * 蛋白质 %
     */
    private double protein;
    /**
     * 去脂体重 kg
     */
    private double lbm;
    /**
     * 肌肉量 kg
     */
    private double muscleMass;
    private int bodyAge;
    private double score;
    /**
     * 八电极分段肌肉量与脂肪
     */
    private double muscleLF;
    private double muscleLH;
    private double muscleRF;
    private double muscleRH;
    private double muscleT;
    private double fatLF;
    private double fatLH;
    private double fatRF;
    private double fatRH;
    private double fatT;

    public BleScaleData() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; a time of -1 stands for null.
     */
    protected BleScaleData(Parcel in) {
        mac = in.readString();
        long tmpMeasureTime = in.readLong();
        measureTime = tmpMeasureTime == -1 ? null : new Date(tmpMeasureTime);
        weight = in.readDouble();
        leftWeight = in.readDouble();
        height = in.readDouble();
        heightMode = in.readInt();
        method = in.readInt();
        hasMeasured = in.readByte() != 0;
        resistance50 = in.readInt();
        resistance500 = in.readInt();
        trueResistance50 = in.readInt();
        trueResistance500 = in.readInt();
        resistanceLF20 = in.readDouble();
        resistanceLF100 = in.readDouble();
        resistanceLH20 = in.readDouble();
        resistanceLH100 = in.readDouble();
        resistanceRF20 = in.readDouble();
        resistanceRF100 = in.readDouble();
        resistanceRH20 = in.readDouble();
        resistanceRH100 = in.readDouble();
        resistanceT20 = in.readDouble();
        resistanceT100 = in.readDouble();
        originResistances = in.readString();
        heartRate = in.readInt();
        heartIndex = in.readDouble();
        bmi = in.readDouble();
        bodyfat = in.readDouble();
        subfat = in.readDouble();
        visfat = in.readInt();
        water = in.readDouble();
        muscle = in.readDouble();
        bone = in.readDouble();
        bmr = in.readInt();
        bodyShape = in.readInt();
        protein = in.readDouble();
        lbm = in.readDouble();
        muscleMass = in.readDouble();
        bodyAge = in.readInt();
        score = in.readDouble();
        muscleLF = in.readDouble();
        muscleLH = in.readDouble();
        muscleRF = in.readDouble();
        muscleRH = in.readDouble();
        muscleT = in.readDouble();
        fatLF = in.readDouble();
        fatLH = in.readDouble();
        fatRF = in.readDouble();
        fatRH = in.readDouble();
        fatT = in.readDouble();
    }

    public static final Creator<BleScaleData> CREATOR = new Creator<BleScaleData>() {
        @Override
        public BleScaleData createFromParcel(Parcel in) {
            return new BleScaleData(in);
        }

        @Override
        public BleScaleData[] newArray(int size) {
            return new BleScaleData[size];
        }
    };

    /**
     * Eight-electrode data is data measured with method 7.
     */
    public boolean isEightData() {
        return method == 7;
    }

    /**
     * 计算人体成分
     */
    public void init(int method, BleUser user, int scaleProtocolType) {
    }

    /**
     * 身高一体机计算人体成分
     */
    public void initHeightScale(int method, BleUser user, double height) {
    }

    /**
     * 根据体重与用户信息推算人体成分
     */
    public void initWithSecAthlete(int method, int height, int age, int gender, double weight, int athleteType,
                                   boolean adjustProtein) {
    }

    /**
     * 计算八电极人体成分
     */
    public void calcEightData(BleUser user, int category) {
    }

    /**
     * 用给定的八电极阻抗计算人体成分，不改动本数据的阻抗
     */
    public void calcEightDataNotChangeRes(BleUser user, EightResistanceData eightResistanceData) {
    }

    /**
     * 计算心脏指数
     */
    public double calcHeartIndex(int height, int age, int gender, double weight, int heartRate) {
        return 0;
    }

    /**
     * 加密阻抗，返回 "r50,r500"
     */
    public String encryptResistance(double weight, int resistance50, int resistance500) {
        return "";
    }

    public static boolean getAdjustProtein() {
        return false;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getLeftWeight() {
        return leftWeight;
    }

    public void setLeftWeight(double leftWeight) {
        this.leftWeight = leftWeight;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public int getHeightMode() {
        return heightMode;
    }

    public void setHeightMode(int heightMode) {
        this.heightMode = heightMode;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public boolean isHasMeasured() {
        return hasMeasured;
    }

    public void setHasMeasured(boolean hasMeasured) {
        this.hasMeasured = hasMeasured;
    }

    public int getResistance50() {
        return resistance50;
    }

    public void setResistance50(int resistance50) {
        this.resistance50 = resistance50;
    }

    public int getResistance500() {
        return resistance500;
    }

    public void setResistance500(int resistance500) {
        this.resistance500 = resistance500;
    }

    public int getTrueResistance50() {
        return trueResistance50;
    }

    public void setTrueResistance50(int trueResistance50) {
        this.trueResistance50 = trueResistance50;
    }

    public int getTrueResistance500() {
        return trueResistance500;
    }

    public void setTrueResistance500(int trueResistance500) {
        this.trueResistance500 = trueResistance500;
    }

    public double getResistanceLF20() {
        return resistanceLF20;
    }

    public void setResistanceLF20(double resistanceLF20) {
        this.resistanceLF20 = resistanceLF20;
    }

    public double getResistanceLF100() {
        return resistanceLF100;
    }

    public void setResistanceLF100(double resistanceLF100) {
        this.resistanceLF100 = resistanceLF100;
    }

    public double getResistanceLH20() {
        return resistanceLH20;
    }

    public void setResistanceLH20(double resistanceLH20) {
        this.resistanceLH20 = resistanceLH20;
    }

    public double getResistanceLH100() {
        return resistanceLH100;
    }

    public void setResistanceLH100(double resistanceLH100) {
        this.resistanceLH100 = resistanceLH100;
    }

    public double getResistanceRF20() {
        return resistanceRF20;
    }

    public void setResistanceRF20(double resistanceRF20) {
        this.resistanceRF20 = resistanceRF20;
    }

    public double getResistanceRF100() {
        return resistanceRF100;
    }

    public void setResistanceRF100(double resistanceRF100) {
        this.resistanceRF100 = resistanceRF100;
    }

    public double getResistanceRH20() {
        return resistanceRH20;
    }

    public void setResistanceRH20(double resistanceRH20) {
        this.resistanceRH20 = resistanceRH20;
    }

    public double getResistanceRH100() {
        return resistanceRH100;
    }

    public void setResistanceRH100(double resistanceRH100) {
        this.resistanceRH100 = resistanceRH100;
    }

    public double getResistanceT20() {
        return resistanceT20;
    }

    public void setResistanceT20(double resistanceT20) {
        this.resistanceT20 = resistanceT20;
    }

    public double getResistanceT100() {
        return resistanceT100;
    }

    public void setResistanceT100(double resistanceT100) {
        this.resistanceT100 = resistanceT100;
    }

    public String getOriginResistances() {
        return originResistances;
    }

    public void setOriginResistances(String originResistances) {
        this.originResistances = originResistances;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public double getHeartIndex() {
        return heartIndex;
    }

    public void setHeartIndex(double heartIndex) {
        this.heartIndex = heartIndex;
    }

    public double getBmi() {
        return bmi;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public double getBodyfat() {
        return bodyfat;
    }

    public void setBodyfat(double bodyfat) {
        this.bodyfat = bodyfat;
    }

    public double getSubfat() {
        return subfat;
    }

    public void setSubfat(double subfat) {
        this.subfat = subfat;
    }

    public int getVisfat() {
        return visfat;
    }

    public void setVisfat(int visfat) {
        this.visfat = visfat;
    }

    public double getWater() {
        return water;
    }

    public void setWater(double water) {
        this.water = water;
    }

    public double getMuscle() {
        return muscle;
    }

    public void setMuscle(double muscle) {
        this.muscle = muscle;
    }

    public double getBone() {
        return bone;
    }

    public void setBone(double bone) {
        this.bone = bone;
    }

    public int getBmr() {
        return bmr;
    }

    public void setBmr(int bmr) {
        this.bmr = bmr;
    }

    public int getBodyShape() {
        return bodyShape;
    }

    public void setBodyShape(int bodyShape) {
        this.bodyShape = bodyShape;
    }

    public double getProtein() {
        return protein;
    }

    public void setProtein(double protein) {
        this.protein = protein;
    }

    public double getLbm() {
        return lbm;
    }

    public void setLbm(double lbm) {
        this.lbm = lbm;
    }

    public double getMuscleMass() {
        return muscleMass;
    }

    public void setMuscleMass(double muscleMass) {
        this.muscleMass = muscleMass;
    }

    public int getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getMuscleLF() {
        return muscleLF;
    }

    public void setMuscleLF(double muscleLF) {
        this.muscleLF = muscleLF;
    }

    public double getMuscleLH() {
        return muscleLH;
    }

    public void setMuscleLH(double muscleLH) {
        this.muscleLH = muscleLH;
    }

    public double getMuscleRF() {
        return muscleRF;
    }

    public void setMuscleRF(double muscleRF) {
        this.muscleRF = muscleRF;
    }

    public double getMuscleRH() {
        return muscleRH;
    }

    public void setMuscleRH(double muscleRH) {
        this.muscleRH = muscleRH;
    }

    public double getMuscleT() {
        return muscleT;
    }

    public void setMuscleT(double muscleT) {
        this.muscleT = muscleT;
    }

    public double getFatLF() {
        return fatLF;
    }

    public void setFatLF(double fatLF) {
        this.fatLF = fatLF;
    }

    public double getFatLH() {
        return fatLH;
    }

    public void setFatLH(double fatLH) {
        this.fatLH = fatLH;
    }

    public double getFatRF() {
        return fatRF;
    }

    public void setFatRF(double fatRF) {
        this.fatRF = fatRF;
    }

    public double getFatRH() {
        return fatRH;
    }

    public void setFatRH(double fatRH) {
        this.fatRH = fatRH;
    }

    public double getFatT() {
        return fatT;
    }

    public void setFatT(double fatT) {
        this.fatT = fatT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mac);
        dest.writeLong(measureTime != null ? measureTime.getTime() : -1);
        dest.writeDouble(weight);
        dest.writeDouble(leftWeight);
        dest.writeDouble(height);
        dest.writeInt(heightMode);
        dest.writeInt(method);
        dest.writeByte((byte) (hasMeasured ? 1 : 0));
        dest.writeInt(resistance50);
        dest.writeInt(resistance500);
        dest.writeInt(trueResistance50);
        dest.writeInt(trueResistance500);
        dest.writeDouble(resistanceLF20);
        dest.writeDouble(resistanceLF100);
        dest.writeDouble(resistanceLH20);
        dest.writeDouble(resistanceLH100);
        dest.writeDouble(resistanceRF20);
        dest.writeDouble(resistanceRF100);
        dest.writeDouble(resistanceRH20);
        dest.writeDouble(resistanceRH100);
        dest.writeDouble(resistanceT20);
        dest.writeDouble(resistanceT100);
        dest.writeString(originResistances);
        dest.writeInt(heartRate);
        dest.writeDouble(heartIndex);
        dest.writeDouble(bmi);
        dest.writeDouble(bodyfat);
        dest.writeDouble(subfat);
        dest.writeInt(visfat);
        dest.writeDouble(water);
        dest.writeDouble(muscle);
        dest.writeDouble(bone);
        dest.writeInt(bmr);
        dest.writeInt(bodyShape);
        dest.writeDouble(protein);
        dest.writeDouble(lbm);
        dest.writeDouble(muscleMass);
        dest.writeInt(bodyAge);
        dest.writeDouble(score);
        dest.writeDouble(muscleLF);
        dest.writeDouble(muscleLH);
        dest.writeDouble(muscleRF);
        dest.writeDouble(muscleRH);
        dest.writeDouble(muscleT);
        dest.writeDouble(fatLF);
        dest.writeDouble(fatLH);
        dest.writeDouble(fatRF);
        dest.writeDouble(fatRH);
        dest.writeDouble(fatT);
    }

    @Override
    public String toString() {
        return "BleScaleData{" +
                "mac='" + mac + '\'' +
                ", measureTime=" + measureTime +
                ", weight=" + weight +
                ", method=" + method +
                ", resistance50=" + resistance50 +
                ", resistance500=" + resistance500 +
                ", trueResistance50=" + trueResistance50 +
                ", trueResistance500=" + trueResistance500 +
                ", heartRate=" + heartRate +
                ", bmi=" + bmi +
                ", bodyfat=" + bodyfat +
                ", height=" + height +
                ", heightMode=" + heightMode +
                '}';
    }
}
