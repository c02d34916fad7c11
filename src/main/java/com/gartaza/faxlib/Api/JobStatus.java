package com.gartaza.faxlib.Api;

/**
 * Completion state of one job, identified by its UID.
 */
public class JobStatus {
    @n5.c_2("JobUID")
    public String jobId;

    @n5.c_2("Completed")
    public boolean completed;
}
