/*
 * Holds one purchasable product read from JSON through Gson's field names, and moves it between
 * Android components as a parcel. writeToParcel writes the four fields in a fixed order, and the
 * parcel constructor reads them back in that same order. Any new field must go into both at the
 * same position.
 */
package com.gartaza.faxlib.Api;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class InAppProduct implements Parcelable {
  @SerializedName("ProductID")
  public String productId;
  @SerializedName("ProductType")
  public String productType;
  @SerializedName("Credits")
  public BigDecimal credits;
  @SerializedName("DisableForCurrency")
  public List<String> disabledCurrencies;

  public InAppProduct() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.productId);
    dest.writeString(this.productType);
    // credits travels as a Java-serialized BigDecimal, so its exact value and scale are kept, and
    // a null amount reads back as null.
    dest.writeSerializable(this.credits);
    dest.writeStringList(this.disabledCurrencies);
  }

  protected InAppProduct(Parcel in) {
    this.productId = in.readString();
    this.productType = in.readString();
    this.credits = (BigDecimal) in.readSerializable();
    this.disabledCurrencies = in.createStringArrayList();
  }

  public static final Parcelable.Creator<InAppProduct> CREATOR = new Parcelable.Creator<InAppProduct>() {
    @Override
    public InAppProduct createFromParcel(Parcel source) {
      return new InAppProduct(source);
    }

    @Override
    public InAppProduct[] newArray(int size) {
      return new InAppProduct[size];
    }
  };
}
