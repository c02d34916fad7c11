/*
 * Gson-mapped purchase state: quota, in-app transaction records and a prompt. When fields are
 * absent, these stay null, an empty list and an empty string.
 */
package com.gartaza.faxlib.Api;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class PurchaseStatus {
    @SerializedName("Quota")
    public UserGetQuotaResult quota = null;
    @SerializedName("InAppTransactions")
    public List<PurchaseRecord> inAppTransactions = new ArrayList<>();
    @SerializedName("PromptMessage")
    public String promptMessage = "";
}
