/*
 * Promotion details read from JSON: code, link, title, content and a PromoUI with its redeem and
 * share parts.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class PromoInfo {
    @SerializedName("PromoCode")
    public String promoCode;
    @SerializedName("Url")
    public String url;
    @SerializedName("Title")
    public String title;
    @SerializedName("Content")
    public String content;

    @SerializedName("PromoUI")
    public PromoUI promoUI;
}
