/*
 * Gson model of a promo-code redemption body; its JSON keys are snake_case, and every field
 * defaults to an empty string.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class PromoRedeemRequest {

    @SerializedName("user_id")
    public String userId = "";

    @SerializedName("promo_code")
    public String promoCode = "";

    @SerializedName("url")
    public String url = "";

    @SerializedName("data")
    public String data = "";
}
