package com.gartaza.faxlib.Api;

/**
 * Notice text from the server, paired with a link.
 */
public class NoticeMessage {
    @n5.c_2("Message")
    public String title;

    @n5.c_2("Link")
    public String link;
}
