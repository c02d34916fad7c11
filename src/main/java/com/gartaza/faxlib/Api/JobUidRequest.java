package com.gartaza.faxlib.Api;

import n5.c_2;

/**
 * Both fields start as empty strings, not null. buildRequest sends them as user_uid and
 * ref_job_uid.
 */
public class JobUidRequest {

    @c_2("UserID")
    public String userId = "";

    @c_2("RefJobUID")
    public String refJobUid = "";

}
