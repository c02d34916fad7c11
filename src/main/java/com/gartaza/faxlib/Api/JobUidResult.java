package com.gartaza.faxlib.Api;

import n5.c_2;

/**
 * Holds the uid returned by jobs/create_job_uid. The field starts as an empty string.
 */
public class JobUidResult {

    @c_2("JobUID")
    public String jobUid = "";

}
