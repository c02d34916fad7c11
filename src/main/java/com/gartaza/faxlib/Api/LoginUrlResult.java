/*
 * Holds the LoginUrl JSON field, empty when the field is absent.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class LoginUrlResult {
    @SerializedName("LoginUrl")
    public String loginUrl = "";
}
