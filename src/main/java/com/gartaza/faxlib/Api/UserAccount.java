/*
 * Gson-mapped account state: settings, username and several feature flags. Fields missing from the
 * JSON keep their defaults: empty settings, an empty username and false flags.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class UserAccount {
    @SerializedName("UserSettings")
    public UserSettings userSettings = new UserSettings();
    @SerializedName("Username")
    public String username = "";
    @SerializedName("FirstPurchaseBonusRedeemed")
    public boolean firstPurchaseBonusRedeemed = false;
    @SerializedName("EnableRedeemPromoCode")
    public boolean redeemPromoCodeEnabled = false;
    @SerializedName("EnableSharePromoCode")
    public boolean sharePromoCodeEnabled = false;
    @SerializedName("PromptLoginToEarn")
    public boolean promptLoginToEarn = false;
    /**
     * Unlike the other fields, this one defaults to null, so readers must check it before use.
     */
    @SerializedName("Login")
    public UserLoginData login = null;
    @SerializedName("ShowDeleteAccount")
    public boolean showDeleteAccount = false;
}
