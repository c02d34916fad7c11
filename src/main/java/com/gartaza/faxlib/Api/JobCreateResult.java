/*
 * Reply to the job-creation upload: the new job's UID and reference number, its estimated
 * completion time, and the user's quota after the job.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class JobCreateResult {

    @SerializedName("EstimatedCompletionTime")
    public long estimatedCompletionTime;

    @SerializedName("JobUID")
    public String jobUid;

    @SerializedName("JobRefNo")
    public String jobRefNo;

    @SerializedName("Quota")
    public UserGetQuotaResult quota;
}
