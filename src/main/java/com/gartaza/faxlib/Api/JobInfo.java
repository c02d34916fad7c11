/*
 * Status of one job mapped from JSON, with recipients keyed by a string to their FaxJobStatus.
 * NotExist and Completed default to false when the reply omits them, while the boxed
 * EstimatedCompletionTime stays null.
 */
package com.gartaza.faxlib.Api;

import java.util.HashMap;
import com.google.gson.annotations.SerializedName;

public class JobInfo {
    @SerializedName("JobUID")
    public String jobUid;

    @SerializedName("JobRefNo")
    public String jobRefNo;

    @SerializedName("EstimatedCompletionTime")
    public Long estimatedCompletionTime;

    @SerializedName("Recipients")
    public HashMap<String, FaxJobStatus> recipients = new HashMap<>();

    @SerializedName("NotExist")
    public Boolean notExist = false;

    @SerializedName("Completed")
    public Boolean completed = false;
}
