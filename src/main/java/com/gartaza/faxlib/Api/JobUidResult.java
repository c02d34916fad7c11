/*
 * Gson model for the "JobUID" value in the create-job-UID response data, defaulting to empty.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class JobUidResult {

    @SerializedName("JobUID")
    public String jobUid = "";

}
