/*
 * Gson model of a fax job's status; each field keeps its default (empty text, zero, false or no
 * sent log) when its key is absent from the JSON.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class FaxJobStatus {
    public FaxJobStatus() {
    }

    @SerializedName("Status")
    public String status = "";

    @SerializedName("Error")
    public String error = "";

    @SerializedName("Version")
    public int version = 0;

    @SerializedName("Completed")
    public Boolean completed = false;

    @SerializedName("SentLog")
    public TransmissionRecord sentLog = null;
}
