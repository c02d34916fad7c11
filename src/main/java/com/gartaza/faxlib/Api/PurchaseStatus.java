package com.gartaza.faxlib.Api;

import java.util.ArrayList;
import java.util.List;

/**
 * Quota starts as null, while the list and the prompt start empty.
 */
public class PurchaseStatus {
    @n5.c_2("Quota")
    public UserGetQuotaResult quota = null;
    @n5.c_2("InAppTransactions")
    public List<PurchaseRecord> inAppTransactions = new ArrayList<>();
    @n5.c_2("PromptMessage")
    public String promptMessage = "";
}
