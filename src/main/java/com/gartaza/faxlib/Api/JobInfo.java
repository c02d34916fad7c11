package com.gartaza.faxlib.Api;

import java.util.HashMap;

/**
 * Status of one job, with recipients keyed by string. The flags start as false rather than null.
 */
public class JobInfo {
    @n5.c_2("JobUID")
    public String jobUid;

    @n5.c_2("JobRefNo")
    public String jobRefNo;

    @n5.c_2("EstimatedCompletionTime")
    public Long estimatedCompletionTime;

    @n5.c_2("Recipients")
    public HashMap<String, FaxJobStatus> recipients = new HashMap<>();

    @n5.c_2("NotExist")
    public Boolean notExist = false;

    @n5.c_2("Completed")
    public Boolean completed = false;
}
