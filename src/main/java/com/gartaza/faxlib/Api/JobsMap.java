/*
 * Maps a string key to each job's JobInfo, read from Jobs; empty when the member is absent.
 */
package com.gartaza.faxlib.Api;

import java.util.HashMap;
import com.google.gson.annotations.SerializedName;

public class JobsMap {

    @SerializedName("Jobs")
    public HashMap<String, JobInfo> jobs = new HashMap<>();

}
