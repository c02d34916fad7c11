package com.gartaza.faxlib.Api;

/**
 * No field has an initializer, so title and message stay null unless they are set.
 */
public class Announcement {
    @n5.c_2("ID")
    public long messageId;
    @n5.c_2("CreatedOn")
    public long createdOn;
    @n5.c_2("Title")
    public String title;
    @n5.c_2("Message")
    public String message;
}
