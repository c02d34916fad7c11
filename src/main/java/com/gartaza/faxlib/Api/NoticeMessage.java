/*
 * Notice whose Message text is exposed as title, together with its Link.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class NoticeMessage {
    @SerializedName("Message")
    public String title;

    @SerializedName("Link")
    public String link;
}
