/*
 * Describes one dialing destination: prefix, name, icon, country code, credit cost, trunk prefix
 * and input hints. It is loaded from JSON through Gson and passed between components as a parcel.
 * It can be searched by text, sorted by prefix and then country code, and compared for equality on
 * prefix, country code, name, credits and icon. The parcel writer and the private parcel
 * constructor must keep the same field order, which differs from the declaration order.
 */
package com.gartaza.faxlib.Api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.adapter.Searchable;

import java.math.BigDecimal;
import com.google.gson.annotations.SerializedName;

public class MyCountryCode implements Comparable, Parcelable, Searchable {

    @SerializedName("Prefix")
    public String prefix;

    @SerializedName("Name")
    public String name;

    @SerializedName("Icon")
    public int icon;

    @SerializedName("SampleInput")
    public String sampleInput;

    @SerializedName("ExpectedInput")
    public String expectedInput;

    @SerializedName("CountryCode")
    public String countryCode;

    @SerializedName("Credits")
    public BigDecimal credits;

    @SerializedName("TrunkPrefix")
    public String trunkPrefix;

    @Override
    public boolean matches(String term) {
        // Matching is a case-insensitive substring test on either name or prefix, so the term "49"
        // matches the prefix "+49". A null term, name or prefix throws here, because no null check
        // is made.
        String t = term.toLowerCase();
        return name.toLowerCase().contains(t)||prefix.toLowerCase().contains(t);
    }

    @Override
    public int compareTo(Object other) {
        // Ordering uses plain string comparison of prefixes, with country code as the tiebreaker.
        // Two entries with prefix "+1" sort "CA" before "US". Passing an object that is not a
        // MyCountryCode throws ClassCastException.
        MyCountryCode cc = (MyCountryCode)other;
        int diff = prefix.compareTo(cc.prefix);
        if (diff == 0) {
            return countryCode.compareTo(cc.countryCode);
        } else {
            return diff;
        }
    }

    @Override
    public boolean equals(Object obj) {
        try {
            if (obj instanceof MyCountryCode) {
                MyCountryCode o = (MyCountryCode) obj;
                // The credits test passes when both amounts are null or when BigDecimal.equals
                // holds. That check is scale-sensitive, so 1.0 and 1.00 differ. If only this
                // object's credits is null, the dereference throws, and the catch below returns
                // false.
                return prefix.equals(o.prefix) && countryCode.equals(o.countryCode) && name.equals(o.name) && ((credits == null && o.credits == null) || credits.equals(o.credits)) && icon==o.icon;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.d("e", e.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The hash uses prefix, countryCode and name joined by commas, fields that equals compares.
        // A null field appears as the text "null".
        String combined = prefix + "," + countryCode + "," + name;
        return combined.hashCode();
    }

    @Override
    public String toString() {
        return prefix + " - " + name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.prefix);
        dest.writeString(this.name);
        dest.writeInt(this.icon);
        dest.writeString(this.countryCode);
        dest.writeSerializable(this.credits);
        dest.writeString(this.trunkPrefix);
        dest.writeString(this.sampleInput);
        dest.writeString(this.expectedInput);
    }

    public MyCountryCode() {
    }

    private MyCountryCode(Parcel in) {
        this.prefix = in.readString();
        this.name = in.readString();
        this.icon = in.readInt();
        this.countryCode = in.readString();
        this.credits = (BigDecimal) in.readSerializable();
        this.trunkPrefix = in.readString();
        this.sampleInput = in.readString();
        this.expectedInput = in.readString();
    }

    public static final Parcelable.Creator<MyCountryCode> CREATOR = new Parcelable.Creator<MyCountryCode>() {
        @Override
        public MyCountryCode createFromParcel(Parcel source) {
            return new MyCountryCode(source);
        }

        @Override
        public MyCountryCode[] newArray(int size) {
            return new MyCountryCode[size];
        }
    };
}
