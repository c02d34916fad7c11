package com.gartaza.faxlib.Api;

/**
 * Order and product identifiers of a purchase, plus whether to consume it.
 */
public class PurchaseRecord {

    @n5.c_2("OrderID")
    public String orderId;

    @n5.c_2("ProductID")
    public String productId;

    @n5.c_2("ConsumePurchase")
    public boolean consumePurchase;
}
