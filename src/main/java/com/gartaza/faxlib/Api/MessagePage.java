package com.gartaza.faxlib.Api;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list starts empty rather than null, so callers can iterate it without a null check.
 */
public class MessagePage {
    @n5.c_2("Messages")
    public List<Announcement> messages = new ArrayList<Announcement>();
    @n5.c_2("PreviousID")
    public long previousId;
    /**
     * This starts at 0 when no value is set; previousId has no initializer and so also starts at
     * 0.
     */
    @n5.c_2("LastID")
    public long lastId = 0;
}
