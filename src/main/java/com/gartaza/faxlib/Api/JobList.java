/*
 * Job UIDs with completion flags, plus the CreatedOn timestamp of the listing; the list is empty
 * when Jobs is absent.
 */
package com.gartaza.faxlib.Api;

import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class JobList {
    @SerializedName("Jobs")
    public ArrayList<JobStatus> jobs = new ArrayList<>();

    @SerializedName("CreatedOn")
    public long timestamp;
}
