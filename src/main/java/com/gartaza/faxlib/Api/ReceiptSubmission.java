package com.gartaza.faxlib.Api;

import java.util.List;

public class ReceiptSubmission {
    /**
     * The list reference is stored as given, so later changes the caller makes to that list show
     * up here.
     */
    public ReceiptSubmission(String userUid, String deviceToken, List<PurchaseReceipt> purchaseReceipts) {
        this.purchaseReceipts = purchaseReceipts;
        this.userUid = userUid;
        this.deviceToken = deviceToken;
    }
    @n5.c_2("UserUID")
    public String userUid;
    @n5.c_2("DeviceToken")
    public String deviceToken;
    @n5.c_2("PurchaseReceipts")
    public List<PurchaseReceipt> purchaseReceipts;
}
