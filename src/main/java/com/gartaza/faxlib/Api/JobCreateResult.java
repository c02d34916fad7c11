package com.gartaza.faxlib.Api;

/**
 * Result of creating a job, with its identifiers and the quota returned alongside.
 */
public class JobCreateResult {

    @n5.c_2("EstimatedCompletionTime")
    public long estimatedCompletionTime;

    @n5.c_2("JobUID")
    public String jobUid;

    @n5.c_2("JobRefNo")
    public String jobRefNo;

    @n5.c_2("Quota")
    public UserGetQuotaResult quota;
}
