package com.gartaza.faxlib.Api;

public class UserUpdateParams {
    @n5.c_2("user_id")
    public String userId = "";

    @n5.c_2("token")
    public String token = "";

    /**
     * Null keeps storage_user_uid out of the update request.
     */
    @n5.c_2("storage_user_uid")
    public String storageUserUid = null;

    public UserSettings details = new UserSettings();
}
