/*
 * Holds one named price: credit cost, tariff name, country code and prefix, mapped from JSON keys
 * by Gson and passed between components as a parcel. The parcel constructor reads the five fields
 * in exactly the order writeToParcel writes them. Changing one side without the other shifts every
 * later field.
 */
package com.gartaza.faxlib.Api;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import com.google.gson.annotations.SerializedName;

public class PriceRecord implements Parcelable {
  @SerializedName("Name")
  public String name;
  @SerializedName("Credits")
  public BigDecimal credits;
  @SerializedName("TName")
  public String tariffName;
  @SerializedName("CountryCode")
  public String countryCode;
  @SerializedName("Prefix")
  public String prefix;

  public PriceRecord() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.name);
    // credits is written as a serialized BigDecimal, keeping its exact value and scale, and a null
    // amount stays null.
    dest.writeSerializable(this.credits);
    dest.writeString(this.tariffName);
    dest.writeString(this.countryCode);
    dest.writeString(this.prefix);
  }

  protected PriceRecord(Parcel in) {
    this.name = in.readString();
    this.credits = (BigDecimal) in.readSerializable();
    this.tariffName = in.readString();
    this.countryCode = in.readString();
    this.prefix = in.readString();
  }

  public static final Parcelable.Creator<PriceRecord> CREATOR = new Parcelable.Creator<PriceRecord>() {
    @Override
    public PriceRecord createFromParcel(Parcel source) {
      return new PriceRecord(source);
    }

    @Override
    public PriceRecord[] newArray(int size) {
      return new PriceRecord[size];
    }
  };
}
