package com.gartaza.faxlib.Api;

/**
 * Request body for redeeming a promo code; every field defaults to empty.
 */
public class PromoRedeemRequest {

    @n5.c_2("user_id")
    public String userId = "";

    @n5.c_2("promo_code")
    public String promoCode = "";

    @n5.c_2("url")
    public String url = "";

    @n5.c_2("data")
    public String data = "";
}
