/*
 * Purchase exchanged as JSON: order and product IDs, plus a ConsumePurchase flag that reads false
 * when absent.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class PurchaseRecord {

    @SerializedName("OrderID")
    public String orderId;

    @SerializedName("ProductID")
    public String productId;

    @SerializedName("ConsumePurchase")
    public boolean consumePurchase;
}
