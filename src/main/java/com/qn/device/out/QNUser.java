/*
 * Carries the app's description of a user and converts it to and from the scale library's BleUser.
 * create fills the basic fields, while toBleUser and fromBleUser translate the gender and pass the
 * index and key. copy duplicates every field, so a caller can change one copy, such as its index,
 * without touching the other. The Parcelable pair writes and reads the fields in one fixed order.
 */
package com.qn.device.out;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravanex.scale.model.BleUser;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import java.util.Date;

/**
 * A user as the app describes it. Gender is "male" or "female"; the scale side uses 1 for male and
 * 0 for female. Selfhood is the algorithm a measurement was computed with, and once set (above 0)
 * it is used again for this user.
 */
public class QNUser implements Parcelable {

    private String userId;
    private int height;
    private String gender;
    private Date birthday;
    private int athleteType;
    /**
     * Shape and goal start at their NONE values rather than null; the parcel code writes their
     * ordinals.
     */
    private UserShape userShape = UserShape.SHAPE_NONE;
    private UserGoal userGoal = UserGoal.GOAL_NONE;
    private double clothesWeight;
    /**
     * The index the scale assigned; ScaleEventReceiver sets it on a copy after a successful
     * register.
     */
    private int index;
    private int secret;
    private QNIndicateConfig indicateConfig;
    private int selfhood;
    /**
     * Both flags default to true and are copied and parcelled, but toBleUser does not pass them
     * on.
     */
    private boolean measureFat = true;
    private boolean indicateDis = true;
    /**
     * The scale-side user this one was built from or stands for, if any.
     */
    private BleUser bleUser;

    public QNUser() {
    }

    /**
     * Overwrites the fields on this instance and returns it, so new QNUser().create(...) builds a
     * user in one expression; selfhood, the two flags and bleUser keep their values.
     */
    public QNUser create(String userId, int height, String gender, Date birthday, int athleteType, UserShape userShape,
                         UserGoal userGoal, double clothesWeight, int index, int secret, QNIndicateConfig indicateConfig) {
        this.userId = userId;
        this.height = height;
        this.gender = gender;
        this.birthday = birthday;
        this.athleteType = athleteType;
        this.userShape = userShape;
        this.userGoal = userGoal;
        this.clothesWeight = clothesWeight;
        this.index = index;
        this.secret = secret;
        this.indicateConfig = indicateConfig;
        return this;
    }

    /**
     * Builds the scale-side user. The index and secret are passed on only for a user-management
     * scale. Returns null when the gender is neither "male" nor "female".
     */
    public BleUser toBleUser(QNUser user, boolean isUserScale) {
        // Reads every value from the parameter, not from this instance, and carries no shape, goal
        // or selfhood; for example, "female" gives 0, while "Male" returns null because equals is
        // case-sensitive.
        int bleGender;
        if ("male".equals(user.gender)) {
            bleGender = 1;
        } else if ("female".equals(user.gender)) {
            bleGender = 0;
        } else {
            return null;
        }
        BleUser bleUser = new BleUser();
        bleUser.setUserId(user.userId);
        bleUser.setHeight(user.height);
        bleUser.setGender(bleGender);
        bleUser.setBirthday(user.birthday);
        bleUser.setAthleteType(user.athleteType);
        bleUser.setClothesWeight(user.clothesWeight);
        if (isUserScale) {
            bleUser.setUserIndex(user.index);
            bleUser.setUserKey(user.secret);
        }
        return bleUser;
    }

    /**
     * Fills this user from a scale-side user and returns it.
     */
    public QNUser fromBleUser(BleUser bleUser) {
        // Keeps the source as bleUser; any gender other than 1 becomes "female", so 0 and 2 both
        // map to "female", and shape, goal, selfhood and the flags keep their earlier values.
        this.bleUser = bleUser;
        this.userId = bleUser.getUserId();
        this.height = bleUser.getHeight();
        this.gender = bleUser.getGender() == 1 ? "male" : "female";
        this.birthday = bleUser.getBirthday();
        this.athleteType = bleUser.getAthleteType();
        this.clothesWeight = bleUser.getClothesWeight();
        this.index = bleUser.getUserIndex();
        this.secret = bleUser.getUserKey();
        return this;
    }

    public QNUser copy() {
        // create takes the shape, goal and indicate config references; the lines after it set the
        // fields that create does not touch.
        QNUser user = new QNUser().create(userId, height, gender, birthday, athleteType, userShape, userGoal,
                clothesWeight, index, secret, indicateConfig);
        user.selfhood = selfhood;
        user.measureFat = measureFat;
        user.indicateDis = indicateDis;
        // The BleUser and the indicate config are shared between the original and the copy, not
        // duplicated.
        user.bleUser = bleUser;
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public int getHeight() {
        return height;
    }

    public String getGender() {
        return gender;
    }

    public Date getBirthday() {
        return birthday;
    }

    public int getAthleteType() {
        return athleteType;
    }

    public UserShape getUserShape() {
        return userShape;
    }

    public UserGoal getUserGoal() {
        return userGoal;
    }

    public double getClothesWeight() {
        return clothesWeight;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSecret() {
        return secret;
    }

    public QNIndicateConfig getIndicateConfig() {
        return indicateConfig;
    }

    public int getSelfhood() {
        return selfhood;
    }

    public void setSelfhood(int selfhood) {
        this.selfhood = selfhood;
    }

    /**
     * Zero or a negative value counts as not yet set.
     */
    public boolean isSelfhoodValid() {
        return selfhood > 0;
    }

    public boolean isMeasureFat() {
        return measureFat;
    }

    public void setMeasureFat(boolean measureFat) {
        this.measureFat = measureFat;
    }

    public boolean isIndicateDis() {
        return indicateDis;
    }

    public void setIndicateDis(boolean indicateDis) {
        this.indicateDis = indicateDis;
    }

    public BleUser getBleUser() {
        return bleUser;
    }

    public void setBleUser(BleUser bleUser) {
        this.bleUser = bleUser;
    }

    @Override
    public String toString() {
        // Prints every field except indicateConfig and bleUser, the secret included.
        return "QNUser{userId='" + userId + "', height=" + height + ", gender='" + gender + "', birthday=" + birthday
                + ", athleteType=" + athleteType + ", userShape=" + userShape + ", userGoal=" + userGoal
                + ", clothesWeight=" + clothesWeight + ", index=" + index + ", secret=" + secret
                + ", selfhood=" + selfhood + ", measureFat=" + measureFat + ", indicateDis=" + indicateDis + '}';
    }

    /**
     * Reads in exactly the order writeToParcel writes, and -1 becomes a null birthday; changing
     * one side without the other shifts every field that follows.
     */
    protected QNUser(Parcel in) {
        this.userId = in.readString();
        this.height = in.readInt();
        this.gender = in.readString();
        long tmpBirthday = in.readLong();
        this.birthday = tmpBirthday == -1 ? null : new Date(tmpBirthday);
        this.athleteType = in.readInt();
        // An ordinal outside the enum range throws, so the enum order must be the same on the
        // writing and reading sides.
        this.userShape = UserShape.values()[in.readInt()];
        this.userGoal = UserGoal.values()[in.readInt()];
        this.clothesWeight = in.readDouble();
        this.index = in.readInt();
        this.secret = in.readInt();
        this.indicateConfig = in.readParcelable(QNIndicateConfig.class.getClassLoader());
        this.selfhood = in.readInt();
        this.measureFat = in.readByte() != 0;
        this.indicateDis = in.readByte() != 0;
        this.bleUser = in.readParcelable(BleUser.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null birthday is written as -1; shape and goal as their ordinals.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeInt(this.height);
        dest.writeString(this.gender);
        dest.writeLong(this.birthday != null ? this.birthday.getTime() : -1);
        dest.writeInt(this.athleteType);
        dest.writeInt(this.userShape.ordinal());
        dest.writeInt(this.userGoal.ordinal());
        dest.writeDouble(this.clothesWeight);
        dest.writeInt(this.index);
        dest.writeInt(this.secret);
        dest.writeParcelable(this.indicateConfig, flags);
        dest.writeInt(this.selfhood);
        dest.writeByte(this.measureFat ? (byte) 1 : (byte) 0);
        dest.writeByte(this.indicateDis ? (byte) 1 : (byte) 0);
        // bleUser may be null; writeParcelable records a null, and readParcelable then returns
        // null.
        dest.writeParcelable(this.bleUser, flags);
    }

    public static final Creator<QNUser> CREATOR = new Creator<QNUser>() {
        @Override
        public QNUser createFromParcel(Parcel source) {
            return new QNUser(source);
        }

        @Override
        public QNUser[] newArray(int size) {
            return new QNUser[size];
        }
    };
}
