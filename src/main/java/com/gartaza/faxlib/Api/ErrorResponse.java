/*
 * Gson maps an error's Code and Message onto two strings.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
    @SerializedName("Code")
    public String code;
    @SerializedName("Message")
    public String message;
}
