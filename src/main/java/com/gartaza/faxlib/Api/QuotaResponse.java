package com.gartaza.faxlib.Api;

/**
 * Wrapper for the quota returned by the credit transfer request.
 */
public class QuotaResponse {
    @n5.c_2("Quota")
    public UserGetQuotaResult quota;
}
