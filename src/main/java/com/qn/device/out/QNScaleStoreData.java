/*
 * Wraps a measurement that was not taken live, so its full results can be computed later. fillFrom
 * copies the basic values from a stored reading and keeps that reading; otherwise the setters fill
 * the fields. A user must be set before generateScaleData. That method builds a BleScaleData from
 * the kept reading or from the fields, runs ScaleMeasuredBean.generate, and converts the output
 * with QNScaleData.convertData.
 */
package com.qn.device.out;

import android.os.Parcel;

import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.ScaleMeasuredBean;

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
     * Null unless fillFrom was used; when set, generateScaleData copies it instead of building a
     * reading from the fields.
     */
    private BleScaleData scaleData;

    /**
     * Fills this record from a stored scale reading of the device and returns the record to use.
     * The reading itself is kept, so an eight-electrode record keeps its segment resistances.
     */
    public QNScaleStoreData fillFrom(BleScaleData scaleData, QNBleDevice device) {
        this.scaleData = scaleData;
        this.device = device;
        weight = scaleData.getWeight();
        measureTime = scaleData.getMeasureTime();
        resistance50 = scaleData.getResistance50();
        resistance500 = scaleData.getResistance500();
        heartRate = scaleData.getHeartRate();
        // With no device, the category and flag keep their earlier values; for example, a Wi-Fi
        // device gives category 0 and any other gives 1, and a user scale gives flag 1.
        if (device != null) {
            category = device.isSupportWifi() ? 0 : 1;
            userScaleFlag = device.isUserScale() ? 1 : 0;
        }
        return this;
    }

    /**
     * Computes the full measurement for the record's user; null without a user. Each call starts
     * from a copy of the reading, so calling twice gives the same result.
     */
    public QNScaleData generateScaleData() {
        if (user == null) {
            return null;
        }
        // This empty reading is replaced by the parcel copy when a stored reading exists.
        BleScaleData data = new BleScaleData();
        if (scaleData != null) {
            // Writing the reading to a parcel and reading it back gives a separate object, so the
            // setters below never change the kept reading; the position must be reset to 0 before
            // reading back.
            Parcel parcel = Parcel.obtain();
            scaleData.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            data = BleScaleData.CREATOR.createFromParcel(parcel);
            parcel.recycle();
        } else {
            // Without a stored reading, the true resistances equal the plain ones and the MAC
            // comes from the device.
            data.setTrueResistance50(resistance50);
            data.setTrueResistance500(resistance500);
            data.setMac(device == null ? null : device.getMac());
        }
        // These fields override whatever the copied reading held, so changes made through the
        // setters after fillFrom are the ones used.
        data.setWeight(weight);
        data.setMeasureTime(measureTime);
        data.setResistance50(resistance50);
        data.setResistance500(resistance500);
        data.setHeartRate(heartRate);
        ScaleMeasuredBean bean = new ScaleMeasuredBean();
        bean.setScaleProtocolType(protocolType);
        bean.setData(data);
        // toBleUser returns null for a gender other than "male" or "female", and the clothes and
        // eight-electrode steps below are then skipped; index and key are passed on only when the
        // device is a user scale.
        bean.setUser(user.toBleUser(user, device != null && device.isUserScale()));
        // The weight has had its clothes taken off already (the decoder generated the record, or
        // it is a result's weight), so generate() takes none off again.
        if (bean.getUser() != null) {
            bean.getUser().setClothesWeight(0);
        }
        // generate() leaves single-Bluetooth eight-electrode data as it is, so it is computed here,
        // as the decoder does for a live reading.
        if (data.isEightData() && bean.getUser() != null) {
            data.calcEightData(bean.getUser(), BleScaleData.CATEGORY_SINGLE_BLE_EIGHT);
        }
        bean = bean.generate();
        // A null result from generate gives null; otherwise the output is converted for the device
        // and the app's user.
        return bean == null ? null : new QNScaleData().convertData(device, bean.getData(), user);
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
