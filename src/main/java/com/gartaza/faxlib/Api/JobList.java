package com.gartaza.faxlib.Api;

import java.util.ArrayList;

/**
 * Job completion states and the time this list was created.
 */
public class JobList {
    @n5.c_2("Jobs")
    public ArrayList<JobStatus> jobs = new ArrayList<>();

    @n5.c_2("CreatedOn")
    public long timestamp;
}
