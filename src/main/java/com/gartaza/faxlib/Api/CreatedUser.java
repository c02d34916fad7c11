/*
 * Username and UserUID returned in the data member of the create-user reply.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class CreatedUser {
    @SerializedName("Username")
    public String username;

    @SerializedName("UserUID")
    public String userUid;
}
