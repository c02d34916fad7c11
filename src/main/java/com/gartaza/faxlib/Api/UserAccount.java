package com.gartaza.faxlib.Api;

/**
 * Every field has a non-null default except login, which stays null unless a value is set.
 */
public class UserAccount {
    @n5.c_2("UserSettings")
    public UserSettings userSettings = new UserSettings();
    @n5.c_2("Username")
    public String username = "";
    @n5.c_2("FirstPurchaseBonusRedeemed")
    public boolean firstPurchaseBonusRedeemed = false;
    @n5.c_2("EnableRedeemPromoCode")
    public boolean redeemPromoCodeEnabled = false;
    @n5.c_2("EnableSharePromoCode")
    public boolean sharePromoCodeEnabled = false;
    @n5.c_2("PromptLoginToEarn")
    public boolean promptLoginToEarn = false;
    @n5.c_2("Login")
    public UserLoginData login = null;
    @n5.c_2("ShowDeleteAccount")
    public boolean showDeleteAccount = false;
}
