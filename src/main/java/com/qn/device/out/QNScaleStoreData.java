package com.qn.device.out;

import com.dravanex.scale.model.BleScaleData;

import java.util.Date;

/**
 * A measurement stored on the scale, or rebuilt from raw readings. generateScaleData turns it
 * into full {@link QNScaleData} for its user.
 */
public class QNScaleStoreData {

    private QNUser user;
    /**
     * True when the record came with its own scale-side user, which then replaces the app's user.
     */
    private boolean needAdjustUser;
    private QNBleDevice device;
    private double weight;
    private Date measureTime;
    private int resistance50;
    private int resistance500;
    private int heartRate;
    private int category;
    private int userScaleFlag;
    @Deprecated
    private int protocolType;

    /**
     * Fills this record from a stored scale reading of the device and returns the record to use.
     */
    public QNScaleStoreData fillFrom(BleScaleData scaleData, QNBleDevice device) {
        return this;
    }

    /**
     * Computes the full measurement for the record's user.
     */
    public QNScaleData generateScaleData() {
        return null;
    }

    public QNUser getUser() {
        return user;
    }

    public void setUser(QNUser user) {
        this.user = user;
    }

    public boolean isNeedAdjustUser() {
        return needAdjustUser;
    }

    public void setNeedAdjustUser(boolean needAdjustUser) {
        this.needAdjustUser = needAdjustUser;
    }

    public QNBleDevice getDevice() {
        return device;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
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

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getUserScaleFlag() {
        return userScaleFlag;
    }

    public void setUserScaleFlag(int userScaleFlag) {
        this.userScaleFlag = userScaleFlag;
    }

    @Deprecated
    protected int getProtocolType() {
        return protocolType;
    }

    @Deprecated
    protected void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }
}
