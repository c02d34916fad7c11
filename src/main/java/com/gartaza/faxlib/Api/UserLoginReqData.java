/*
 * An empty Parcelable marker that only signals a finished sign-in as a broadcast extra. It writes
 * and reads nothing, which keeps the Parcel round trip consistent.
 */
package com.gartaza.faxlib.Api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The result of the sign-in screen, handed on in the "login" extra of the refresh_login broadcast.
 * The receivers read the signed-in account from the preferences, not from this object, so it
 * carries no fields.
 */
public class UserLoginReqData implements Parcelable {

    public UserLoginReqData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, matching the Parcel constructor, which reads nothing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected UserLoginReqData(Parcel in) {
    }

    /**
     * Android requires CREATOR even for a Parcelable without fields.
     */
    public static final Parcelable.Creator<UserLoginReqData> CREATOR = new Parcelable.Creator<UserLoginReqData>() {
        @Override
        public UserLoginReqData createFromParcel(Parcel source) {
            return new UserLoginReqData(source);
        }

        @Override
        public UserLoginReqData[] newArray(int size) {
            return new UserLoginReqData[size];
        }
    };
}
