/*
 * Request body that carries a user UID, a device token and purchase receipts under the names
 * UserUID, DeviceToken and PurchaseReceipts.
 */
package com.gartaza.faxlib.Api;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class ReceiptSubmission {
    public ReceiptSubmission(String userUid, String deviceToken, List<PurchaseReceipt> purchaseReceipts) {
        // The given list is stored itself, not copied, so later changes to it show up when this
        // object is serialized.
        this.purchaseReceipts = purchaseReceipts;
        this.userUid = userUid;
        this.deviceToken = deviceToken;
    }
    @SerializedName("UserUID")
    public String userUid;
    @SerializedName("DeviceToken")
    public String deviceToken;
    @SerializedName("PurchaseReceipts")
    public List<PurchaseReceipt> purchaseReceipts;
}
