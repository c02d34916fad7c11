package com.gartaza.faxlib.Api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Subscription details within a quota result.
 */
public class SubscriptionRecord implements Parcelable {
  @n5.c_2("CurrentCutOffDate")
  public long currentCutOffDate;
  @n5.c_2("ServiceEndDate")
  public long serviceEndDate;
  @n5.c_2("AccountNo")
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
