/*
 * Gson fills a list of announcements plus PreviousID and LastID. When fields are missing, the list
 * stays empty and LastID stays zero.
 */
package com.gartaza.faxlib.Api;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class MessagePage {
    @SerializedName("Messages")
    public List<Announcement> messages = new ArrayList<Announcement>();
    @SerializedName("PreviousID")
    public long previousId;
    @SerializedName("LastID")
    public long lastId = 0;
}
