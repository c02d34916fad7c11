package com.gartaza.faxlib.Api;

/**
 * The redeem toggle and share notice shown for a promotion.
 */
public class PromoUI {
    @n5.c_2("Redeem")
    public InputToggleResult toggle;
    @n5.c_2("Share")
    public NoticeMessage page;

}
