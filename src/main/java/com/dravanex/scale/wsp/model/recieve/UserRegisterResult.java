package com.dravanex.scale.wsp.model.recieve;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The scale's answer to registering a user: on success the slot it was given.
 */
public class UserRegisterResult implements Parcelable {

    private boolean success;
    private int userIndex;
    private String userId;

    public UserRegisterResult() {
    }

    protected UserRegisterResult(Parcel in) {
        success = in.readByte() != 0;
        userIndex = in.readInt();
        userId = in.readString();
    }

    public static final Creator<UserRegisterResult> CREATOR = new Creator<UserRegisterResult>() {
        @Override
        public UserRegisterResult createFromParcel(Parcel in) {
            return new UserRegisterResult(in);
        }

        @Override
        public UserRegisterResult[] newArray(int size) {
            return new UserRegisterResult[size];
        }
    };

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeInt(userIndex);
        dest.writeString(userId);
    }

    @Override
    public String toString() {
        return "UserRegisterResult{success=" + success + ", userIndex=" + userIndex
                + ", userId='" + userId + "'}";
    }
}
