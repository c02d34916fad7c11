package com.gartaza.faxlib.Api;

/**
 * Pairs a user id with a job id; both start as empty strings.
 */
public class UserJobIds {

    @n5.c_2("UserID")
    public String userId = "";

    @n5.c_2("JobID")
    public String jobId = "";
}
