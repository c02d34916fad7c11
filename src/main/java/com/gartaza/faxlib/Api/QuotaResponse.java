/*
 * Wraps the Quota object returned in the data member of a credit transfer reply.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class QuotaResponse {
    @SerializedName("Quota")
    public UserGetQuotaResult quota;
}
