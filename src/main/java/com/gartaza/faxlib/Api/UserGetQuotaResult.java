/*
 * Holds a user's credit quota as mapped from JSON. It covers free, non-expired, paid and gift
 * credit amounts, a free-credit expiry time and period, an optional subscription, a portal-link
 * flag and a renewal URL. Instances move between components as parcels, so the constructor must
 * read the nine fields in the same order writeToParcel writes them.
 */
package com.gartaza.faxlib.Api;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import com.google.gson.annotations.SerializedName;

public class UserGetQuotaResult  implements Parcelable{
  @SerializedName("FreeCreditsAvailable")
  public BigDecimal freeCreditsAvailable;

  @SerializedName("FreeCreditsAvailableValidUntil")
  public long freeCreditsValidUntil;

  @SerializedName("NonExpiredCredits")
  public BigDecimal nonExpiredCredits;

  @SerializedName("FreeCreditsPeriod")
  public String freeCreditsPeriod;

  @SerializedName("Subscription")
  public SubscriptionRecord subscription;

  @SerializedName("PaidCredits")
  public BigDecimal paidCredits;

  @SerializedName("GiftCredits")
  public BigDecimal giftCredits;

  @SerializedName("ShowPortalLink")
  public boolean showPortalLink;

  @SerializedName("RenewPlanUrl")
  public String  renewPlanUrl;


  public UserGetQuotaResult() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeSerializable(this.freeCreditsAvailable);
    dest.writeLong(this.freeCreditsValidUntil);
    dest.writeSerializable(this.nonExpiredCredits);
    dest.writeString(this.freeCreditsPeriod);
    // The nested subscription is written together with its class name, and a null subscription is
    // allowed and reads back as null.
    dest.writeParcelable(this.subscription, flags);
    dest.writeSerializable(this.paidCredits);
    dest.writeSerializable(this.giftCredits);
    // The flag travels as one byte, 1 for true, and the reader treats any nonzero byte as true.
    dest.writeByte(this.showPortalLink ? (byte) 1 : (byte) 0);
    dest.writeString(this.renewPlanUrl);
  }

  protected UserGetQuotaResult(Parcel in) {
    this.freeCreditsAvailable = (BigDecimal) in.readSerializable();
    this.freeCreditsValidUntil = in.readLong();
    this.nonExpiredCredits = (BigDecimal) in.readSerializable();
    this.freeCreditsPeriod = in.readString();
    // SubscriptionRecord's class loader is passed so the nested object's class can be found by
    // name when it is unparcelled.
    this.subscription = in.readParcelable(SubscriptionRecord.class.getClassLoader());
    this.paidCredits = (BigDecimal) in.readSerializable();
    this.giftCredits = (BigDecimal) in.readSerializable();
    this.showPortalLink = in.readByte() != 0;
    this.renewPlanUrl = in.readString();
  }

  public static final Creator<UserGetQuotaResult> CREATOR = new Creator<UserGetQuotaResult>() {
    @Override
    public UserGetQuotaResult createFromParcel(Parcel source) {
      return new UserGetQuotaResult(source);
    }

    @Override
    public UserGetQuotaResult[] newArray(int size) {
      return new UserGetQuotaResult[size];
    }
  };
}
