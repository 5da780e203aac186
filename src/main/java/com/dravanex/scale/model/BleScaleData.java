/*
 * Carries one measurement across processes and computes body composition on it. The init methods
 * set method first, then call calc. calc clears every derived value and sets the BMI. Given a
 * positive resistance, height and weight, it derives fat-free mass and hands it to fill for the
 * other values, then splits lean and fat over five segments when all five 20 kHz values are
 * positive. initWithSecAthlete skips the resistance and estimates fat-free mass from BMI instead;
 * the Parcel constructor and writeToParcel must keep the same field order.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.scan.core.util.ResistanceConverter;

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

    /**
     * Set only by its setter or the parcel; no computation here reads it.
     */
    private String mac;
    private Date measureTime;
    /**
     * 体重，kg；双秤面时 leftWeight 为左侧重量
     */
    private double weight;
    /**
     * Only stored and parcelled; the computations use weight alone.
     */
    private double leftWeight;
    /**
     * 身高一体机测得的身高，cm；heightMode 1 为身高模式，2 为身高加阻抗
     */
    private double height;
    /**
     * Only stored; initHeightScale takes its height as an argument instead of reading this field.
     */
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
    /**
     * calcEightData overwrites this and resistance50 for eight-electrode data; only resistance50
     * feeds the composition.
     */
    private int resistance500;
    /**
     * The true pair is never touched by the computations here; only the setters and the parcel set
     * it.
     */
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
    /**
     * calcHeartIndex takes its own heart-rate argument and neither reads this field nor stores
     * into heartIndex.
     */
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
    /**
     * Set by fill to 1-9; 0 after clear.
     */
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
    /**
     * 0-100 after fill, 0 after clear.
     */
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

    /**
     * All numbers start at 0 and mac, time and originResistances at null, as Java defaults.
     */
    public BleScaleData() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; a time of -1 stands for null.
     */
    protected BleScaleData(Parcel in) {
        // Each read must stay at the same position as its write in writeToParcel; one out of place
        // shifts every later field.
        mac = in.readString();
        long tmpMeasureTime = in.readLong();
        measureTime = tmpMeasureTime == -1 ? null : new Date(tmpMeasureTime);
        weight = in.readDouble();
        leftWeight = in.readDouble();
        height = in.readDouble();
        heightMode = in.readInt();
        method = in.readInt();
        // Any nonzero byte reads as true; writeToParcel writes only 0 or 1.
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

    /**
     * Parcelable needs this static CREATOR to rebuild objects from a Parcel.
     */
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
        // Depends on method, so setting method afterwards changes the answer; init sets it before
        // asking.
        return method == 7;
    }

    /**
     * 计算人体成分：两电极数据用 resistance50，八电极数据另算分段
     */
    public void init(int method, BleUser user, int scaleProtocolType) {
        // Stored before calc because isEightData, just below, reads the new value.
        this.method = method;
        // The array order RH, LH, T, RF, LF matches the len and mass tables in calc; two-electrode
        // data passes null and gets no segments.
        calc(user.getHeight(), user.calcAge(), user.getGender(), resistance50, isEightData() ? new double[]{
                resistanceRH20, resistanceLH20, resistanceT20, resistanceRF20, resistanceLF20} : null);
    }

    /**
     * 身高一体机计算人体成分：用测得的身高代替用户身高
     */
    public void initHeightScale(int method, BleUser user, double height) {
        this.method = method;
        // No segment array is passed, so even method 7 data gets no segment values here.
        calc(height, user.calcAge(), user.getGender(), resistance50, null);
    }

    /**
     * 根据体重与用户信息推算人体成分（无阻抗）：体脂率取 Deurenberg (1991) 的 BMI 公式
     * 1.2 BMI + 0.23 age - 10.8 sex - 5.4；method 8（亚洲）按 Deurenberg, Yap & van Staveren (1998)
     * 同体脂下亚洲人 BMI 约低 3 计。
     */
    public void initWithSecAthlete(int method, int height, int age, int gender, double weight, int athleteType,
                                   boolean adjustProtein) {
        this.method = method;
        // Weight is set before clear because clear derives the BMI from it, and the BMI feeds the
        // fat estimate.
        this.weight = weight;
        clear(height);
        // For method 8 the fat is taken at BMI plus 3, while the stored BMI stays unadjusted.
        // Example: 70 kg, 175 cm, age 30, gender 1 gives BMI 22.9 and fat 1.2×22.9 + 6.9 − 10.8 −
        // 5.4 = 18.18 %; with method 8, BMI 25.9 gives 21.78 %.
        double fat = deurenbergFat(bmi + (method == 8 ? 3 : 0), age, gender);
        // Fat-free mass is weight less fat mass, 70 × (1 − 0.1818) ≈ 57.3 kg in the example;
        // muscle % stays 0 because only calc sets it.
        fill(height, age, gender, weight * (1 - fat / 100));
    }

    /**
     * 计算八电极人体成分：总阻抗取上肢、躯干、下肢一条路径（左右取平均），20 kHz 为 resistance50，
     * 100 kHz 为 resistance500；两种类别算法相同
     */
    public void calcEightData(BleUser user, int category) {
        // For data that isn't eight-electrode, the stored resistances are kept and the composition
        // is just recomputed.
        if (isEightData()) {
            // Overwriting before init matters because init reads resistance50. Example: RH 300, LH
            // 310, T 25, RF 250, LF 260 give 305 + 25 + 255 = 585 ohm.
            resistance50 = (int) Math.round(wholeBody(resistanceRH20, resistanceLH20, resistanceT20, resistanceRF20, resistanceLF20));
            resistance500 = (int) Math.round(wholeBody(resistanceRH100, resistanceLH100, resistanceT100, resistanceRF100, resistanceLF100));
        }
        // method goes back in unchanged; init then also derives segment values from the 20 kHz
        // fields.
        init(method, user, 0);
    }

    /**
     * 用给定的八电极阻抗计算人体成分，不改动本数据的阻抗；非八电极数据不变
     */
    public void calcEightDataNotChangeRes(BleUser user, EightResistanceData e) {
        if (!isEightData()) {
            return;
        }
        // Same whole-body sum as calcEightData, but taken from e's segments and only handed to
        // calc, so this object's resistances keep their values.
        double r = wholeBody(e.getResistanceRH20(), e.getResistanceLH20(), e.getResistanceT20(), e.getResistanceRF20(), e.getResistanceLF20());
        // The composition fields are still overwritten; only the resistance fields are left alone.
        calc(user.getHeight(), user.calcAge(), user.getGender(), (int) Math.round(r), new double[]{
                e.getResistanceRH20(), e.getResistanceLH20(), e.getResistanceT20(), e.getResistanceRF20(), e.getResistanceLF20()});
    }

    /**
     * 计算心脏指数 L/min/m²：心率 × 每搏量（男 70 ml，女 60 ml）/ 体表面积（Mosteller 1987）
     */
    public double calcHeartIndex(int height, int age, int gender, double weight, int heartRate) {
        // height is an int but weight a double, so the product is floating. Example: 175 cm and 70
        // kg give √(12250/3600) ≈ 1.845 m².
        double bsa = Math.sqrt(height * weight / 3600);
        // A zero or NaN area (zero or negative height or weight) gives 0 instead of a division by
        // zero. Example: rate 72, male 0.07 gives 5.04 / 1.845 ≈ 2.73, returned as 2.7.
        return bsa > 0 ? round1(heartRate * (gender == 1 ? 0.07 : 0.06) / bsa) : 0;
    }

    /**
     * 加密阻抗，返回 "a,b"：QNBleApi.generateScaleData 以 3b - 1.5a 与 1.5a - b（四舍五入）还原。
     * 能精确还原的 (r50, r500) 只占三分之一（r50 被 3 整除且两者之和为偶数，或余 2 且和为奇数），
     * 其余取还原后只差 1 欧的那一对。
     */
    public String encryptResistance(double weight, int resistance50, int resistance500) {
        // a0 and b0 invert the two restoring formulas exactly, then round; the grid around them
        // absorbs the rounding. Example: 501 and 499 give a0 = round(167 + 499) = 666 and b0 =
        // 500, and 3×500 − 1.5×666 = 501, 1.5×666 − 500 = 499 restore them exactly.
        long a0 = Math.round(resistance50 / 3.0 + resistance500), b0 = Math.round((resistance50 + resistance500) / 2.0);
        long bestA = a0, bestB = b0, bestErr = Long.MAX_VALUE;
        // Scans the 5 × 5 pairs within 2 of a0 and b0, scoring each by the summed absolute error
        // of both restored values after ResistanceConverter.toInt.
        for (long a = a0 - 2; a <= a0 + 2; a++) {
            for (long b = b0 - 2; b <= b0 + 2; b++) {
                long err = Math.abs(ResistanceConverter.toInt(3.0 * b - 1.5 * a) - resistance50)
                        + Math.abs(ResistanceConverter.toInt(1.5 * a - b) - resistance500);
                // Strict less-than keeps the first best pair in scan order (lowest a, then lowest
                // b) on ties; bestErr starts at Long.MAX_VALUE, so some pair is always chosen.
                if (err < bestErr) {
                    bestErr = err;
                    bestA = a;
                    bestB = b;
                }
            }
        }
        return bestA + "," + bestB;
    }

    /**
     * No setting turns the protein adjustment on.
     */
    public static boolean getAdjustProtein() {
        return false;
    }

    /**
     * Deurenberg, Weststrate & Seidell (1991): body fat % from BMI, age and sex (1 male).
     */
    private static double deurenbergFat(double bmi, int age, int gender) {
        // Example: BMI 22.9, age 30, gender 1 give 27.48 + 6.9 − 10.8 − 5.4 = 18.18 %; gender
        // enters as its raw number, so 0 adds nothing.
        return 1.2 * bmi + 0.23 * age - 10.8 * gender - 5.4;
    }

    /**
     * Hand-to-foot resistance from the segments: mean arm + trunk + mean leg.
     */
    private static double wholeBody(double rh, double lh, double t, double rf, double lf) {
        // Each side pair is averaged before summing, so a left/right difference moves the total by
        // half of it.
        return (rh + lh) / 2 + t + (rf + lf) / 2;
    }

    private static double round1(double value) {
        // Rounds half up to one decimal: 14.2857 → 142.857 → 143 → 14.3.
        return Math.round(value * 10) / 10.0;
    }

    /**
     * Sets the BMI and clears every value that needs a resistance.
     */
    private void clear(double heightCm) {
        // Zero or negative height leaves BMI at 0 instead of dividing by zero. Example: 70 kg at
        // 175 cm is 70 / 3.0625 = 22.857, stored as 22.9.
        bmi = heightCm > 0 ? round1(weight / Math.pow(heightCm / 100, 2)) : 0;
        // Resetting first means an early return in calc never leaves derived values from an
        // earlier computation.
        bodyfat = subfat = water = muscle = bone = protein = lbm = muscleMass = score = 0;
        visfat = bmr = bodyShape = bodyAge = 0;
        muscleLF = muscleLH = muscleRF = muscleRH = muscleT = fatLF = fatLH = fatRF = fatRH = fatT = 0;
    }

    /**
     * The composition from one resistance (ohm, hand-to-foot at 50 kHz or its equivalent); a zero
     * resistance leaves only the BMI. seg20 holds RH, LH, T, RF, LF at 20 kHz for eight electrodes.
     */
    private void calc(double h, int age, int gender, int r, double[] seg20) {
        clear(h);
        // Any missing input leaves only the BMI from clear. Otherwise, with 175 cm, 500 ohm, 70
        // kg, age 30 and gender 1, fat-free mass works out to 55.09 kg, and muscle, written after
        // fill, which leaves it alone, to 31.36 / 70 = 44.8 %.
        if (r <= 0 || h <= 0 || weight <= 0) {
            return;
        }
        // Fat-free mass: Deurenberg, van der Kooy, Leenen, Weststrate & Seidell (1991) BIA equation.
        fill(h, age, gender, 0.340 * h * h / r + 15.34 * h / 100 + 0.273 * weight - 0.127 * age + 4.56 * gender - 12.44);
        // Skeletal muscle: Janssen, Heymsfield, Baumgartner & Ross (2000) BIA equation.
        muscle = round1((0.401 * h * h / r + 3.825 * gender - 0.071 * age + 5.102) / weight * 100);
        // The segment split needs all five 20 kHz values positive, since each is a divisor below;
        // otherwise the segment fields stay 0.
        if (seg20 == null || Math.min(Math.min(seg20[0], seg20[1]), Math.min(Math.min(seg20[2], seg20[3]), seg20[4])) <= 0) {
            return;
        }
        // Segment lean ~ length² / resistance, lengths as fractions of height (Drillis & Contini
        // 1966: arm 0.440, trunk 0.288, leg 0.530). Segment fat shares the fat mass by the segment
        // mass fraction m of de Leva (1996: arm 0.049, trunk with head 0.504, leg 0.199) times the
        // segment's mass per conducting volume, m·R/L² (Nyboer 1970: that volume is ρL²/R).
        double[] len = {0.440, 0.440, 0.288, 0.530, 0.530};
        double[] mass = {0.049, 0.049, 0.504, 0.199, 0.199};
        double[] lean = new double[5];
        double[] fat = new double[5];
        double sum = 0, fatSum = 0;
        for (int i = 0; i < 5; i++) {
            // lean[i] grows as length squared over resistance, so a lower segment resistance takes
            // a larger share of the muscle mass.
            lean[i] = len[i] * len[i] / seg20[i];
            sum += lean[i];
            // mass² / lean equals mass² × R / L², so a larger resistance or mass gives a segment
            // more of the fat mass.
            fat[i] = mass[i] * mass[i] / lean[i];
            fatSum += fat[i];
        }
        // Uses the rounded bodyfat from fill, so the fat mass carries that rounding.
        double fatMass = weight * bodyfat / 100;
        for (int i = 0; i < 5; i++) {
            // Each share is rounded alone, so the five may not sum exactly to muscleMass.
            lean[i] = round1(muscleMass * lean[i] / sum);
        }
        // Index order follows seg20: 0 RH, 1 LH, 2 T, 3 RF, 4 LF.
        muscleRH = lean[0];
        muscleLH = lean[1];
        muscleT = lean[2];
        muscleRF = lean[3];
        muscleLF = lean[4];
        fatRH = round1(fatMass * fat[0] / fatSum);
        fatLH = round1(fatMass * fat[1] / fatSum);
        fatT = round1(fatMass * fat[2] / fatSum);
        fatRF = round1(fatMass * fat[3] / fatSum);
        fatLF = round1(fatMass * fat[4] / fatSum);
    }

    /**
     * Everything that follows from the fat-free mass (kg). Its make-up is Brozek's reference body
     * (1963): 73.8 % water, 19.4 % protein, 6.8 % mineral. Body fat is kept within 5-75 %.
     */
    private void fill(double h, int age, int gender, double ffm) {
        // Clamping to 25-95 % of weight: 69 kg for a 70 kg weight becomes 66.5 kg, giving 5.0 %
        // fat.
        ffm = Math.max(0.25 * weight, Math.min(0.95 * weight, ffm));
        // Example used below: 70 kg, ffm 60 kg, age 30, gender 1, BMI 22.9 give (1 − 60/70) × 100
        // = 14.29 %.
        double fatPercent = (1 - ffm / weight) * 100;
        // Visceral fat taken as 20 % (men) or 10 % (women) of all fat (Wajchenberg 2000).
        double visceralShare = gender == 1 ? 0.2 : 0.1;
        // Healthy fat range for adults (Gallagher et al. 2000): men 8-20 %, women 21-33 %.
        double low = gender == 1 ? 8 : 21, high = low + 12;
        // Stored rounded to 14.3, while the later lines keep using the unrounded 14.29.
        bodyfat = round1(fatPercent);
        // The non-visceral part of the fat: 14.29 × 0.8 = 11.4 for gender 1.
        subfat = round1(fatPercent * (1 - visceralShare));
        // Visceral level is the visceral share of fat mass in kg, at least 1: 70 × 0.1429 × 0.2 =
        // 2.
        visfat = (int) Math.max(1, Math.round(weight * fatPercent / 100 * visceralShare));
        lbm = round1(ffm);
        // Example: water 0.738 × 60 / 70 = 63.3 %, protein 16.6 %, bone 0.068 × 60 = 4.1 kg.
        water = round1(0.738 * ffm / weight * 100);
        protein = round1(0.194 * ffm / weight * 100);
        bone = round1(0.068 * ffm);
        // Muscle mass is fat-free mass less the bone part: 60 − 4.08 = 55.9.
        muscleMass = round1(ffm - 0.068 * ffm);
        // Katch-McArdle.
        bmr = (int) Math.round(370 + 21.6 * ffm);
        // Body type 1-9: 3 × BMI class (WHO: <18.5, 18.5-25, >=25) + fat class (below, in, above
        // the healthy range) + 1; 5 is standard.
        bodyShape = 3 * (bmi < 18.5 ? 0 : bmi < 25 ? 1 : 2) + (fatPercent < low ? 0 : fatPercent <= high ? 1 : 2) + 1;
        // Metabolic age: the age scaled by this fat over the fat that Deurenberg's BMI equation
        // expects at this age.
        double expected = deurenbergFat(bmi, age, gender);
        // Example: expected fat 18.18 %, so 30 × 14.29 / 18.18 ≈ 23.6 → 24; a non-positive
        // expectation keeps the real age.
        bodyAge = expected > 0 ? (int) Math.round(age * fatPercent / expected) : age;
        // Health score: 100 less 2 points a BMI unit away from 22 and 1 a fat point away from the
        // middle of the healthy range.
        score = round1(Math.max(0, Math.min(100, 100 - 2 * Math.abs(bmi - 22) - Math.abs(fatPercent - (low + high) / 2))));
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
        // Write order is the read order of the Parcel constructor; add or move fields in both
        // together.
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
        // Covers identity, weight, method, resistances, heart rate, BMI, fat and height, but none
        // of the other composition or segment values.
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
