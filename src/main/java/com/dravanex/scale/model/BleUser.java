/*
 * Holds one person's profile and the user-slot identity they have on the scale, along with that
 * user's scale settings, as a single Parcelable value. Parcelable lets the value travel between
 * Android components. The Parcel constructor and writeToParcel must read and write the same fields
 * in the same order, and a null birthday travels as -1. calcAge derives the whole age from
 * birthday and the device clock, and getDataByAge goes the other way. clone gives the copy its own
 * Date and VaCustomConfig, so editing the copy cannot change the source.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;

/**
 * The user a measurement is taken for, as the connection services and decoders see it, together
 * with the user-scale identity (index and key) and the per-user scale settings.
 */
public class BleUser implements Parcelable, Cloneable {

    private String userId;
    /**
     * 身高，cm
     */
    private int height;
    /**
     * 性别：1 男，0 女
     */
    private int gender;
    /**
     * calcAge reads only this field. Null is allowed and is sent through the parcel as -1, so a
     * Date whose time is exactly -1 ms reads back as null.
     */
    private Date birthday;
    /**
     * 运动员类型
     */
    private int athleteType;
    /**
     * 衣物重量，kg
     */
    private double clothesWeight;
    /**
     * 秤端的用户id，由秤上报
     */
    private String scaleUserId;
    /**
     * 秤端上报的脂肪率与BMI
     */
    private double fat;
    private double bmi;
    /**
     * 算法
     */
    private int algorithm;
    /**
     * 体脂等级标准
     */
    private int fatGrade;
    /**
     * 用户管理秤上的用户坑位，-1 表示需要注册
     */
    private int userIndex;
    /**
     * 用户管理秤上的用户密钥
     */
    private int userKey;
    /**
     * 访客模式
     */
    private boolean visitorMode;
    /**
     * 是否需要同步用户信息到秤端
     */
    private boolean needSyncUserInfo;
    /**
     * May be null, which writeParcelable and readParcelable carry through as null. clone copies it
     * field by field.
     */
    private VaCustomConfig vaCustomConfig;
    /**
     * This flag and the three after it default to false. Each is sent as one byte at the end of
     * the parcel.
     */
    private boolean closeMeasureBodyFat;
    private boolean hideIndicator;
    private boolean hideWeight;
    private boolean closeHeartRate;

    /**
     * Every number starts at zero, userIndex included. A user that needs registering must have
     * userIndex set to -1 explicitly.
     */
    public BleUser() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; a birthday of -1 stands for null.
     */
    protected BleUser(Parcel in) {
        // Adding a field means inserting its read here at the same position as its write in
        // writeToParcel. Otherwise every later field is read from the wrong bytes.
        userId = in.readString();
        height = in.readInt();
        gender = in.readInt();
        long tmpBirthday = in.readLong();
        birthday = tmpBirthday == -1 ? null : new Date(tmpBirthday);
        athleteType = in.readInt();
        clothesWeight = in.readDouble();
        scaleUserId = in.readString();
        fat = in.readDouble();
        bmi = in.readDouble();
        algorithm = in.readInt();
        fatGrade = in.readInt();
        userIndex = in.readInt();
        userKey = in.readInt();
        // Any nonzero byte reads as true, and writeToParcel only ever writes 0 or 1.
        visitorMode = in.readByte() != 0;
        needSyncUserInfo = in.readByte() != 0;
        // The nested config was written with its class name, so a class loader that can see
        // VaCustomConfig is needed to rebuild it.
        vaCustomConfig = in.readParcelable(VaCustomConfig.class.getClassLoader());
        closeMeasureBodyFat = in.readByte() != 0;
        hideIndicator = in.readByte() != 0;
        hideWeight = in.readByte() != 0;
        closeHeartRate = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild a BleUser from a parcel and to allocate typed arrays of it.
     */
    public static final Creator<BleUser> CREATOR = new Creator<BleUser>() {
        @Override
        public BleUser createFromParcel(Parcel in) {
            return new BleUser(in);
        }

        @Override
        public BleUser[] newArray(int size) {
            return new BleUser[size];
        }
    };

    /**
     * 计算年龄：整周岁，未过今年生日的减一。No birthday, or one in the future, gives 0.
     */
    public int calcAge() {
        if (birthday == null) {
            return 0;
        }
        // Both calendars use the default time zone, so the year, month and day compared are local
        // to the device.
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        // Calendar months are zero-based. For example, a birthday on 20 June (month 5) checked on
        // 10 March (month 2) with years 30 apart gives 30, and since 2 < 5 the next step reduces
        // it to 29.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A future birthday makes the difference negative, and it is clamped here to 0.
        return Math.max(age, 0);
    }

    /**
     * 根据年龄得到生日：今天往前推 age 年，calcAge 对它返回 age。
     */
    public Date getDataByAge(int age) {
        // The result keeps today's month, day and time of day. Calendar.add moves 29 February to
        // 28 February when the target year has no leap day. A negative age gives a future date,
        // which calcAge turns into 0.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -age);
        return calendar.getTime();
    }

    /**
     * A copy whose birthday and VA config are its own; changing them leaves this user as it is.
     */
    @Override
    public BleUser clone() {
        try {
            // This is a field-by-field shallow copy. Primitives are copied, and the Strings are
            // shared, which is harmless because Strings are immutable.
            BleUser user = (BleUser) super.clone();
            if (birthday != null) {
                // Without a fresh Date, calling setTime on either copy's birthday would change the
                // other's.
                user.birthday = new Date(birthday.getTime());
            }
            if (vaCustomConfig != null) {
                // Only the two flags are copied, so any field added to VaCustomConfig must be
                // copied here as well.
                VaCustomConfig config = new VaCustomConfig();
                config.setCloseMeasureFat(vaCustomConfig.isCloseMeasureFat());
                config.setEffectDurable(vaCustomConfig.isEffectDurable());
                user.vaCustomConfig = config;
            }
            return user;
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable, so the checked exception
            // is turned into an error.
            throw new AssertionError(e);
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public int getAthleteType() {
        return athleteType;
    }

    public void setAthleteType(int athleteType) {
        this.athleteType = athleteType;
    }

    public double getClothesWeight() {
        return clothesWeight;
    }

    public void setClothesWeight(double clothesWeight) {
        this.clothesWeight = clothesWeight;
    }

    public String getScaleUserId() {
        return scaleUserId;
    }

    public void setScaleUserId(String scaleUserId) {
        this.scaleUserId = scaleUserId;
    }

    public double getFat() {
        return fat;
    }

    public void setFat(double fat) {
        this.fat = fat;
    }

    public double getBmi() {
        return bmi;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public int getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(int algorithm) {
        this.algorithm = algorithm;
    }

    public int getFatGrade() {
        return fatGrade;
    }

    public void setFatGrade(int fatGrade) {
        this.fatGrade = fatGrade;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public int getUserKey() {
        return userKey;
    }

    public void setUserKey(int userKey) {
        this.userKey = userKey;
    }

    public boolean isVisitorMode() {
        return visitorMode;
    }

    public void setVisitorMode(boolean visitorMode) {
        this.visitorMode = visitorMode;
    }

    public boolean isNeedSyncUserInfo() {
        return needSyncUserInfo;
    }

    public void setNeedSyncUserInfo(boolean needSyncUserInfo) {
        this.needSyncUserInfo = needSyncUserInfo;
    }

    public VaCustomConfig getVaCustomConfig() {
        return vaCustomConfig;
    }

    public void setVaCustomConfig(VaCustomConfig vaCustomConfig) {
        this.vaCustomConfig = vaCustomConfig;
    }

    public boolean isCloseMeasureBodyFat() {
        return closeMeasureBodyFat;
    }

    public void setCloseMeasureBodyFat(boolean closeMeasureBodyFat) {
        this.closeMeasureBodyFat = closeMeasureBodyFat;
    }

    public boolean isHideIndicator() {
        return hideIndicator;
    }

    public void setHideIndicator(boolean hideIndicator) {
        this.hideIndicator = hideIndicator;
    }

    public boolean isHideWeight() {
        return hideWeight;
    }

    public void setHideWeight(boolean hideWeight) {
        this.hideWeight = hideWeight;
    }

    public boolean isCloseHeartRate() {
        return closeHeartRate;
    }

    public void setCloseHeartRate(boolean closeHeartRate) {
        this.closeHeartRate = closeHeartRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeInt(height);
        dest.writeInt(gender);
        // -1 stands for a null birthday, and the Parcel constructor turns it back into null.
        dest.writeLong(birthday != null ? birthday.getTime() : -1);
        dest.writeInt(athleteType);
        dest.writeDouble(clothesWeight);
        dest.writeString(scaleUserId);
        dest.writeDouble(fat);
        dest.writeDouble(bmi);
        dest.writeInt(algorithm);
        dest.writeInt(fatGrade);
        dest.writeInt(userIndex);
        dest.writeInt(userKey);
        dest.writeByte((byte) (visitorMode ? 1 : 0));
        dest.writeByte((byte) (needSyncUserInfo ? 1 : 0));
        // The config is written with its class name and as a null marker when null. The reader
        // relies on that.
        dest.writeParcelable(vaCustomConfig, flags);
        dest.writeByte((byte) (closeMeasureBodyFat ? 1 : 0));
        dest.writeByte((byte) (hideIndicator ? 1 : 0));
        dest.writeByte((byte) (hideWeight ? 1 : 0));
        dest.writeByte((byte) (closeHeartRate ? 1 : 0));
    }

    @Override
    public String toString() {
        // Only part of the fields are printed. The scale user id, fat, bmi, userKey, fatGrade and
        // the display toggles are not included.
        return "BleUser{" +
                "userId='" + userId + '\'' +
                ", height=" + height +
                ", gender=" + gender +
                ", birthday=" + birthday +
                ", athleteType=" + athleteType +
                ", clothesWeight=" + clothesWeight +
                ", algorithm=" + algorithm +
                ", userIndex=" + userIndex +
                ", visitorMode=" + visitorMode +
                '}';
    }
}
