// Stand-in for Huawei IAP's com.huawei.hms.iap.entity.PurchaseIntentReq (not served by any registry here):
// the order that app.billing.OrderHandler hands to IapClient.createPurchaseIntent.
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {
    private String productId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /** Every order ends unpaid here, whatever its price type. */
    public void setPriceType(int priceType) {
    }
}
