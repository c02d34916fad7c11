/*
 * Holds a subscription's cut-off date, service end date and account number as mapped from JSON by
 * Gson, and carries them through parcels. Both dates are plain long values, with no unit or
 * conversion applied here. The parcel constructor reads the two longs and the string in the order
 * writeToParcel writes them.
 */
package com.gartaza.faxlib.Api;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class SubscriptionRecord implements Parcelable {
  @SerializedName("CurrentCutOffDate")
  public long currentCutOffDate;
  @SerializedName("ServiceEndDate")
  public long serviceEndDate;
  @SerializedName("AccountNo")
  public String accountNo;

  public SubscriptionRecord() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.currentCutOffDate);
    dest.writeLong(this.serviceEndDate);
    dest.writeString(this.accountNo);
  }

  protected SubscriptionRecord(Parcel in) {
    this.currentCutOffDate = in.readLong();
    this.serviceEndDate = in.readLong();
    this.accountNo = in.readString();
  }

  public static final Parcelable.Creator<SubscriptionRecord> CREATOR = new Parcelable.Creator<SubscriptionRecord>() {
    @Override
    public SubscriptionRecord createFromParcel(Parcel source) {
      return new SubscriptionRecord(source);
    }

    @Override
    public SubscriptionRecord[] newArray(int size) {
      return new SubscriptionRecord[size];
    }
  };
}
