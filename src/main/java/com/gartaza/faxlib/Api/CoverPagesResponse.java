/*
 * Gson model of a cover-page listing that holds the records, a version string and a no-change
 * flag.
 */
package com.gartaza.faxlib.Api;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class CoverPagesResponse {
    /**
     * The list starts empty, so it stays non-null and iterable when the JSON has no CoverPages
     * key.
     */
    public CoverPagesResponse() {
        coverPages = new ArrayList<>();
    }

    @SerializedName("CoverPages")
    public List<CoverPageRecord> coverPages;

    @SerializedName("Version")
    public String version = "";

    @SerializedName("NoChange")
    public boolean noChange = true;

}
