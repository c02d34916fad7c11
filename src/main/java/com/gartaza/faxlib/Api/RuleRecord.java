/*
 * Holds one dialling rule as Gson reads it from the price query's JSON, and carries it between
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the three strings
 * in the same order.
 */
package com.gartaza.faxlib.Api;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * Dialling rule of the price query, keyed by its prefix in Rules. priceName is the key of its
 * price in Prices.
 */
public class RuleRecord implements Parcelable {
  @SerializedName("Name")
  public String name;
  @SerializedName("Value")
  public String value;
  @SerializedName("PriceName")
  public String priceName;

  /**
   * Lets Gson build the record before it fills in the fields.
   */
  public RuleRecord() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order must match the reads in the Parcel constructor.
    dest.writeString(this.name);
    dest.writeString(this.value);
    dest.writeString(this.priceName);
  }

  protected RuleRecord(Parcel in) {
    this.name = in.readString();
    this.value = in.readString();
    this.priceName = in.readString();
  }

  /**
   * Android requires this static CREATOR to rebuild the record.
   */
  public static final Parcelable.Creator<RuleRecord> CREATOR = new Parcelable.Creator<RuleRecord>() {
    @Override
    public RuleRecord createFromParcel(Parcel source) {
      return new RuleRecord(source);
    }

    @Override
    public RuleRecord[] newArray(int size) {
      return new RuleRecord[size];
    }
  };
}
