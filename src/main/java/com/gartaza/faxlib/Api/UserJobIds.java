/*
 * Gson model pairing a user id with a job id; both default to empty strings.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class UserJobIds {

    @SerializedName("UserID")
    public String userId = "";

    @SerializedName("JobID")
    public String jobId = "";
}
