/*
 * Holds the announcement data Gson reads from a response, with exist false and empty version and
 * url when a field is absent.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class AnnouncementInfo {
    @SerializedName("Exist")
    public boolean exist = false;
    @SerializedName("Version")
    public String version = "";
    @SerializedName("Url")
    public String url = "";
}
