/*
 * Pairs a user uid with a view name, serialized as user_uid and view. The one-argument constructor
 * uses an empty view.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class UserViewRequest {

    @SerializedName("user_uid")
    String  userUid;
    @SerializedName("view")
    String view;

    public UserViewRequest(String userUid) {
        this(userUid, "");
    }

    public String getUserUid() {
        return userUid;
    }

    public String getView() {
        return view;
    }

    public UserViewRequest(String userUid, String view) {
        this.userUid = userUid;
        this.view = view;
    }



}
