/*
 * A Parcelable with no fields: writing adds nothing and reading builds a fresh instance, so a
 * round trip through QNUser's parcel gives back an empty config.
 */
package com.qn.device.out;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Display options an app can attach to a {@link QNUser} through QNBleApi.buildUser. It is kept
 * with the user and carried across a parcel.
 */
public class QNIndicateConfig implements Parcelable {

    public QNIndicateConfig() {
    }

    protected QNIndicateConfig(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Required by Parcelable; QNUser reads this type back through readParcelable with this class's
     * loader.
     */
    public static final Creator<QNIndicateConfig> CREATOR = new Creator<QNIndicateConfig>() {
        @Override
        public QNIndicateConfig createFromParcel(Parcel source) {
            return new QNIndicateConfig(source);
        }

        @Override
        public QNIndicateConfig[] newArray(int size) {
            return new QNIndicateConfig[size];
        }
    };
}
