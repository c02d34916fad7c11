package com.gartaza.faxlib.Api;

/**
 * One store purchase: the item type, the purchase data and its signature, kept as given.
 */
public class PurchaseReceipt {
    @n5.c_2("ItemType")
    public String itemType;

    @n5.c_2("PurchaseData")
    public String purchaseData;

    @n5.c_2("Signature")
    public String signature;


    public PurchaseReceipt(String itemType, String purchaseData, String signature) {
        this.itemType = itemType;
        this.purchaseData = purchaseData;
        this.signature = signature;
    }
}
