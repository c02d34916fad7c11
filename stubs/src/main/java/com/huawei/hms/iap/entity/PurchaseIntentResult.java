// Stand-in for Huawei IAP's com.huawei.hms.iap.entity.PurchaseIntentResult (not served by any registry
// here): the result type of IapClient.createPurchaseIntent, whose stand-in never succeeds.
package com.huawei.hms.iap.entity;

public class PurchaseIntentResult {
}
