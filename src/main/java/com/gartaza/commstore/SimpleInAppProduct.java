/*
 * Holds one in-app product as Gson reads it from JSON, with the JSON keys given by the
 * SerializedName annotations, and lets it travel between Android components as a Parcelable. The
 * four fields are written to a Parcel in a fixed order, and the Parcel constructor reads them back
 * in that same order. A field added on one side must be added at the same position on the other.
 */
package com.gartaza.commstore;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SimpleInAppProduct implements Parcelable {
    @SerializedName("ProductID")
    public String productId;

    @SerializedName("ProductType")
    public String productType;

    @SerializedName("Credits")
    public BigDecimal credits;

    @SerializedName("DisableForCurrency")
    public List<String> disabledCurrencies;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(productType);
        // BigDecimal is Serializable, so it goes through Java serialization here and comes back
        // through the cast on the read side.
        dest.writeSerializable(credits);
        dest.writeStringList(disabledCurrencies);
    }

    public static final Parcelable.Creator<SimpleInAppProduct> CREATOR
            = new Parcelable.Creator<SimpleInAppProduct>() {
        @Override
        public SimpleInAppProduct createFromParcel(Parcel in) {
            return new SimpleInAppProduct(in);
        }

        @Override
        public SimpleInAppProduct[] newArray(int size) {
            return new SimpleInAppProduct[size];
        }
    };

    public SimpleInAppProduct() {}

    /**
     * Reached through CREATOR; a Parcel carries no field names, so these reads must keep the order
     * writeToParcel used.
     */
    protected SimpleInAppProduct(Parcel in) {
        this.productId = in.readString();
        this.productType = in.readString();
        this.credits = (BigDecimal) in.readSerializable();
        this.disabledCurrencies = in.createStringArrayList();
    }
}
