/*
 * Reply payload of the delete-account call, carrying the user's details and remaining quota.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class DeleteUserResult {
    @SerializedName("UserDetails")
    public UserAccount userDetails;

    @SerializedName("Quota")
    public UserGetQuotaResult quota;
}
