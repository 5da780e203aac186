package com.dravanex.scale.wsp.model.recieve;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The scale's answer to visiting a user slot: visitResult 1 is success, 0 failure.
 */
public class UserVisitResult implements Parcelable {

    private int userIndex;
    private int visitResult;

    public UserVisitResult() {
    }

    protected UserVisitResult(Parcel in) {
        userIndex = in.readInt();
        visitResult = in.readInt();
    }

    public static final Creator<UserVisitResult> CREATOR = new Creator<UserVisitResult>() {
        @Override
        public UserVisitResult createFromParcel(Parcel in) {
            return new UserVisitResult(in);
        }

        @Override
        public UserVisitResult[] newArray(int size) {
            return new UserVisitResult[size];
        }
    };

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public int getVisitResult() {
        return visitResult;
    }

    public void setVisitResult(int visitResult) {
        this.visitResult = visitResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userIndex);
        dest.writeInt(visitResult);
    }

    @Override
    public String toString() {
        return "UserVisitResult{userIndex=" + userIndex + ", visitResult=" + visitResult + '}';
    }
}
