/*
 * Carries one purchase to upload: its item type, the purchase data and its signature, serialized
 * under ItemType, PurchaseData and Signature.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class PurchaseReceipt {
    @SerializedName("ItemType")
    public String itemType;

    @SerializedName("PurchaseData")
    public String purchaseData;

    @SerializedName("Signature")
    public String signature;


    public PurchaseReceipt(String itemType, String purchaseData, String signature) {
        this.itemType = itemType;
        this.purchaseData = purchaseData;
        this.signature = signature;
    }
}
