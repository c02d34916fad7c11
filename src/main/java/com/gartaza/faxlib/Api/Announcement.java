/*
 * Gson maps a message's ID, creation time, title and body text onto these fields.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class Announcement {
    @SerializedName("ID")
    public long messageId;
    @SerializedName("CreatedOn")
    public long createdOn;
    @SerializedName("Title")
    public String title;
    @SerializedName("Message")
    public String message;
}
