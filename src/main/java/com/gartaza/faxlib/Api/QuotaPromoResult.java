/*
 * Pairs the Quota object with the PromoUI object read from one response.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class QuotaPromoResult {
    @SerializedName("Quota")
    public UserGetQuotaResult quota;
    @SerializedName("PromoUI")
    public PromoUI promoUI;
}
