/*
 * Carries a pricing response: price records and rule records keyed by string, in-app products,
 * countries, a version string and a no-change flag. getRulePrices joins each rule to the price
 * record named by its priceName and returns the joined entries sorted by prefix. For parcelling,
 * both maps go through BundleMaps as bundles and both lists go as typed lists, read back in the
 * order written.
 */
package com.gartaza.faxlib.Api;

import android.os.Parcel;
import android.os.Parcelable;

import util.BundleMaps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.google.gson.annotations.SerializedName;

public class PriceQueryResult implements Parcelable {
  @SerializedName("Prices")
  public HashMap<String, PriceRecord> prices;

  @SerializedName("Rules")
  public HashMap<String, RuleRecord> rules;

  @SerializedName("Products")
  public List<InAppProduct> products;

  @SerializedName("Countries")
  public List<MyCountryCode> countries;

  @SerializedName("Version")
  public String version;

  @SerializedName("NoChange")
  public boolean noChange;

  public PriceQueryResult() {
  }

  public List<PriceEntry> getRulePrices() {
    List<PriceEntry> result = new ArrayList<>();

    for (Map.Entry<String, RuleRecord> entry : rules.entrySet()) {
      // A rule whose priceName has no price record is dropped rather than added with a missing
      // price. Both rules and prices must be non-null, or this loop throws.
      PriceRecord priceRecord = prices.get(entry.getValue().priceName);
      if (priceRecord != null) {
        result.add(new PriceEntry(entry.getKey(), entry.getValue(), priceRecord));
      }
    }
    Collections.sort(result, new Comparator<PriceEntry>() {
      @Override
      public int compare(PriceEntry o1, PriceEntry o2) {
        // The arguments are swapped, so entries sort in descending string order of prefix. With
        // prefixes "441" and "49", "49" comes first because '9' is greater than '4'.
        return o2.prefix.compareTo(o1.prefix);
      }
    });

    return result;
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeBundle(BundleMaps.toBundle(this.prices));
    dest.writeBundle(BundleMaps.toBundle(this.rules));
    dest.writeTypedList(this.products);
    dest.writeTypedList(this.countries);
    dest.writeString(this.version);
    dest.writeByte(this.noChange ? (byte) 1 : (byte) 0);
  }

  protected PriceQueryResult(Parcel in) {
    this.prices = (HashMap) BundleMaps.fromBundle(in.readBundle(), PriceRecord.class);
    this.rules = (HashMap) BundleMaps.fromBundle(in.readBundle(), RuleRecord.class);
    this.products = in.createTypedArrayList(InAppProduct.CREATOR);
    this.countries = in.createTypedArrayList(MyCountryCode.CREATOR);
    this.version = in.readString();
    this.noChange = in.readByte() != 0;
  }

  public static final Parcelable.Creator<PriceQueryResult> CREATOR = new Parcelable.Creator<PriceQueryResult>() {
    @Override
    public PriceQueryResult createFromParcel(Parcel source) {
      return new PriceQueryResult(source);
    }

    @Override
    public PriceQueryResult[] newArray(int size) {
      return new PriceQueryResult[size];
    }
  };
}
