package com.gartaza.faxlib.Api;

/**
 * The redeem toggle and share notice shown for a promotion.
 */
public class PromoUI {
    @n5.c_2("Redeem")
    public InputToggleResult redeem;
    @n5.c_2("Share")
    public NoticeMessage share;

}
