/*
 * Model for the stored account and its quota, read and written by EFaxUserAdapter through its
 * package-private fields. Most members are plain accessors. The credit setters take BigDecimal and
 * keep a plain decimal string, and toApiUser picks out email, full name and page size for
 * UserSettings.
 */
package app.fax.db;

import com.gartaza.faxlib.Api.UserSettings;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The local user, the single row with id 1. Credits and free pages are kept as the decimal text
 * that the quota gives; callers read them back as strings.
 */
public class EFaxUser extends BaseModel {
  /**
   * Primary key; a primitive long, so a new model starts at 0 until set.
   */
  long id;
  String userId;
  String userName;
  String token;
  String fullName;
  String email;
  String pageSize;
  /**
   * No String setter: the value comes through setCredits or from the cursor.
   */
  String credits;
  /**
   * Written both by setFreePagesAvailable as given and by setFreeCredits from a BigDecimal.
   */
  String freePagesAvailable;
  String freeCreditPeriod;
  /**
   * Only setters exist for this and lastModified; the adapter reads the fields directly.
   */
  Date freeCreditsValidUntil;
  Date lastModified;
  /**
   * Primitive longs, so an absent value reads back as 0 rather than null.
   */
  long lastMessageId;
  long serviceEndDate;
  long currentCutOffDate;
  String accountNo;
  /**
   * Stored as the integer 1 or 0.
   */
  boolean showPortalLink;
  String renewPlanUrl;

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getFullName() {
    return fullName;
  }

  public void setFullName(String fullName) {
    this.fullName = fullName;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getPageSize() {
    return pageSize;
  }

  public void setPageSize(String pageSize) {
    this.pageSize = pageSize;
  }

  public String getCredits() {
    // Null when no credits have been set or the column was NULL.
    return credits;
  }

  public void setCredits(BigDecimal credits) {
    // toPlainString avoids exponent form: new BigDecimal("1E+3") becomes "1000", and 12.50 keeps
    // its scale as "12.50".
    this.credits = credits != null ? credits.toPlainString() : null;
  }

  public String getFreePagesAvailable() {
    return freePagesAvailable;
  }

  public void setFreePagesAvailable(String freePagesAvailable) {
    this.freePagesAvailable = freePagesAvailable;
  }

  /**
   * The quota's free credits, stored as free pages available.
   */
  public void setFreeCredits(BigDecimal freeCredits) {
    // The same field as setFreePagesAvailable, so whichever setter runs last wins.
    this.freePagesAvailable = freeCredits != null ? freeCredits.toPlainString() : null;
  }

  public String getFreeCreditPeriod() {
    return freeCreditPeriod;
  }

  public void setFreeCreditPeriod(String freeCreditPeriod) {
    this.freeCreditPeriod = freeCreditPeriod;
  }

  public void setFreeCreditsValidUntil(Date freeCreditsValidUntil) {
    this.freeCreditsValidUntil = freeCreditsValidUntil;
  }

  public void setLastModified(Date lastModified) {
    this.lastModified = lastModified;
  }

  public long getLastMessageId() {
    return lastMessageId;
  }

  public void setLastMessageId(long lastMessageId) {
    this.lastMessageId = lastMessageId;
  }

  public long getServiceEndDate() {
    return serviceEndDate;
  }

  public void setServiceEndDate(long serviceEndDate) {
    this.serviceEndDate = serviceEndDate;
  }

  public long getCurrentCutOffDate() {
    return currentCutOffDate;
  }

  public void setCurrentCutOffDate(long currentCutOffDate) {
    this.currentCutOffDate = currentCutOffDate;
  }

  /**
   * Returns accountNo, although the getter name differs from the field and from its setter.
   */
  public String getAccount() {
    return accountNo;
  }

  public void setAccountNo(String accountNo) {
    this.accountNo = accountNo;
  }

  public boolean isShowPortalLink() {
    return showPortalLink;
  }

  public void setShowPortalLink(boolean showPortalLink) {
    this.showPortalLink = showPortalLink;
  }

  public String getRenewPlanUrl() {
    return renewPlanUrl;
  }

  public void setRenewPlanUrl(String renewPlanUrl) {
    this.renewPlanUrl = renewPlanUrl;
  }

  /**
   * The settings the server keeps for this user.
   */
  public UserSettings toApiUser() {
    // A new object on each call; userId, token and the quota fields are not included.
    UserSettings settings = new UserSettings();
    settings.email = email;
    settings.fullName = fullName;
    settings.pageSize = pageSize;
    return settings;
  }
}
