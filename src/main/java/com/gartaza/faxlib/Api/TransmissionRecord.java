/*
 * Timing, page and retry details of one fax transmission mapped from JSON. Numeric fields read as
 * zero when the reply omits them, while string fields stay null.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class TransmissionRecord {
    @SerializedName("DevicePort")
    public String devicePort;

    @SerializedName("PagesSent")
    public int pagesSent;

    @SerializedName("StartOn")
    public long startOn;

    @SerializedName("EndOn")
    public long endOn;

    @SerializedName("TransTime")
    public double transTime;

    @SerializedName("RetryCount")
    public int retryCount;

    @SerializedName("RetryDetails")
    public String retryDetails;

    @SerializedName("CSID")
    public String csid;
}
