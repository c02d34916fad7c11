/*
 * Title and message text read from the Title and Message JSON fields.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class ApiMessage {
    @SerializedName("Title")
    public String title;
    @SerializedName("Message")
    public String message;

}
