/*
 * Holds the CancelOn long read from a cancel response's data.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class CancelInfo {
    @SerializedName("CancelOn")
    public long cancelOn;
}
