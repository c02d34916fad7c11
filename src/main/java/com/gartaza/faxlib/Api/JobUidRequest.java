/*
 * Holds the user id and the reference job UID that CreateJobUidTask posts, both defaulting to
 * empty.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class JobUidRequest {

    @SerializedName("UserID")
    public String userId = "";

    @SerializedName("RefJobUID")
    public String refJobUid = "";

}
