/*
 * Input for UpdateUserInfoRequest. Strings default to empty, except storageUserUid, which stays
 * null so the request omits it.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class UserUpdateParams {
    @SerializedName("user_id")
    public String userId = "";

    @SerializedName("token")
    public String token = "";

    @SerializedName("storage_user_uid")
    public String storageUserUid = null;

    public UserSettings details = new UserSettings();
}
