package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Firmware to send to a Wi-Fi scale: the image and its version.
 */
public class WspOTAInfo implements Parcelable {

    private byte[] OTAData;
    private int OTAVer;

    public WspOTAInfo() {
    }

    protected WspOTAInfo(Parcel in) {
        OTAData = in.createByteArray();
        OTAVer = in.readInt();
    }

    public static final Creator<WspOTAInfo> CREATOR = new Creator<WspOTAInfo>() {
        @Override
        public WspOTAInfo createFromParcel(Parcel in) {
            return new WspOTAInfo(in);
        }

        @Override
        public WspOTAInfo[] newArray(int size) {
            return new WspOTAInfo[size];
        }
    };

    public byte[] getOTAData() {
        return OTAData;
    }

    public void setOTAData(byte[] OTAData) {
        this.OTAData = OTAData;
    }

    public int getOTAVer() {
        return OTAVer;
    }

    public void setOTAVer(int OTAVer) {
        this.OTAVer = OTAVer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(OTAData);
        dest.writeInt(OTAVer);
    }
}
