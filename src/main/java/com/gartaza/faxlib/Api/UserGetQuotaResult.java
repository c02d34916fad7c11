package com.gartaza.faxlib.Api;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * Credit quota for a user. TransferCreditsActivity uses nonExpiredCredits as the transfer limit
 * and shows paidCredits as the balance.
 */
public class UserGetQuotaResult  implements Parcelable{
  @n5.c_2("FreeCreditsAvailable")
  public BigDecimal freeCreditsAvailable;

  @n5.c_2("FreeCreditsAvailableValidUntil")
  public long freeCreditsValidUntil;

  @n5.c_2("NonExpiredCredits")
  public BigDecimal nonExpiredCredits;

  @n5.c_2("FreeCreditsPeriod")
  public String freeCreditsPeriod;

  @n5.c_2("Subscription")
  public SubscriptionRecord subscription;

  @n5.c_2("PaidCredits")
  public BigDecimal paidCredits;

  @n5.c_2("GiftCredits")
  public BigDecimal giftCredits;

  @n5.c_2("ShowPortalLink")
  public boolean showPortalLink;

  @n5.c_2("RenewPlanUrl")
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
    // The nested subscription may be null, and it is read back with its own class loader.
    dest.writeParcelable(this.subscription, flags);
    dest.writeSerializable(this.paidCredits);
    dest.writeSerializable(this.giftCredits);
    dest.writeByte(this.showPortalLink ? (byte) 1 : (byte) 0);
    dest.writeString(this.renewPlanUrl);
  }

  protected UserGetQuotaResult(Parcel in) {
    this.freeCreditsAvailable = (BigDecimal) in.readSerializable();
    this.freeCreditsValidUntil = in.readLong();
    this.nonExpiredCredits = (BigDecimal) in.readSerializable();
    this.freeCreditsPeriod = in.readString();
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
