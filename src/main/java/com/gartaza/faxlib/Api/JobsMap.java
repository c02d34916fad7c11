package com.gartaza.faxlib.Api;

import java.util.HashMap;

/**
 * Jobs keyed by string. The map starts empty rather than null.
 */
public class JobsMap {

    @n5.c_2("Jobs")
    public HashMap<String, JobInfo> jobs = new HashMap<>();

}
