/*
 * Input for JobQueryTask: a user uid and the job uids, both empty by default.
 */
package com.gartaza.faxlib.Api;

import java.util.ArrayList;
import java.util.List;

public class JobQueryRequest {
    public String userUid = "";
    public List<String> jobUids = new ArrayList<>();

    public JobQueryRequest() {
    }
}
