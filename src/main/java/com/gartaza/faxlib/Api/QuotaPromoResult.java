package com.gartaza.faxlib.Api;

/**
 * Pairs the user's quota result with the promo UI settings.
 */
public class QuotaPromoResult {
    @n5.c_2("Quota")
    public UserGetQuotaResult quota;
    @n5.c_2("PromoUI")
    public PromoUI promoUI;
}
