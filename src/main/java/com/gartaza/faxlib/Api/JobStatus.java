/*
 * Completion flag for one job identified by its JobUID; a missing flag reads as false.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class JobStatus {
    @SerializedName("JobUID")
    public String jobId;

    @SerializedName("Completed")
    public boolean completed;
}
