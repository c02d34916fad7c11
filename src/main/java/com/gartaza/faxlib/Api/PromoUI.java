/*
 * Maps the Redeem JSON field to toggle and the Share field to page.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class PromoUI {
    @SerializedName("Redeem")
    public InputToggleResult toggle;
    @SerializedName("Share")
    public NoticeMessage page;

}
