/*
 * Holds two per-user switches for a VA scale and packs them into the single flag byte the scale
 * expects. getHexIntByBit ORs in one bit per switch, so the byte is always between 0 and 3. The
 * class is Parcelable so that it can travel inside BleUser, whose writeToParcel and clone carry
 * these two fields.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * User settings sent to a VA scale in the flag byte of its config command.
 */
public class VaCustomConfig implements Parcelable {

    /**
     * 关闭体脂测量
     */
    private boolean closeMeasureFat;

    /**
     * 设置长期有效（否则只对本次连接有效）
     */
    private boolean effectDurable;

    public VaCustomConfig() {
    }

    /**
     * Reads the two flags in the order writeToParcel writes them. Any nonzero byte counts as true.
     */
    protected VaCustomConfig(Parcel in) {
        closeMeasureFat = in.readByte() != 0;
        effectDurable = in.readByte() != 0;
    }

    /**
     * BleUser's Parcel constructor reaches this through readParcelable when it rebuilds its nested
     * config.
     */
    public static final Creator<VaCustomConfig> CREATOR = new Creator<VaCustomConfig>() {
        @Override
        public VaCustomConfig createFromParcel(Parcel in) {
            return new VaCustomConfig(in);
        }

        @Override
        public VaCustomConfig[] newArray(int size) {
            return new VaCustomConfig[size];
        }
    };

    public boolean isCloseMeasureFat() {
        return closeMeasureFat;
    }

    public void setCloseMeasureFat(boolean closeMeasureFat) {
        this.closeMeasureFat = closeMeasureFat;
    }

    public boolean isEffectDurable() {
        return effectDurable;
    }

    public void setEffectDurable(boolean effectDurable) {
        this.effectDurable = effectDurable;
    }

    /**
     * The flag byte: bit 0 closes fat measurement, bit 1 keeps the setting beyond this connection.
     */
    public int getHexIntByBit() {
        // For example, with both switches on the result is 0x01 | 0x02 = 0x03. With only
        // effectDurable on it is 0x02, and with neither it is 0.
        int flag = 0;
        if (closeMeasureFat) {
            flag |= 0x01;
        }
        if (effectDurable) {
            flag |= 0x02;
        }
        return flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (closeMeasureFat ? 1 : 0));
        dest.writeByte((byte) (effectDurable ? 1 : 0));
    }

    @Override
    public String toString() {
        return "VaCustomConfig{" +
                "closeMeasureFat=" + closeMeasureFat +
                ", effectDurable=" + effectDurable +
                '}';
    }
}
