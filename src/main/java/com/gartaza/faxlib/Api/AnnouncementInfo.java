package com.gartaza.faxlib.Api;

/**
 * The defaults mean no announcement, with an empty version and url.
 */
public class AnnouncementInfo {
    @n5.c_2("Exist")
    public boolean exist = false;
    @n5.c_2("Version")
    public String version = "";
    @n5.c_2("Url")
    public String url = "";
}
