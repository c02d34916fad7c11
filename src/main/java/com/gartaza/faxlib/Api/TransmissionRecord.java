package com.gartaza.faxlib.Api;

/**
 * Record of one transmission attempt: port, pages sent, timing, retries and CSID.
 */
public class TransmissionRecord {
    @n5.c_2("DevicePort")
    public String devicePort;

    @n5.c_2("PagesSent")
    public int pagesSent;

    @n5.c_2("StartOn")
    public long startOn;

    @n5.c_2("EndOn")
    public long endOn;

    @n5.c_2("TransTime")
    public double transTime;

    @n5.c_2("RetryCount")
    public int retryCount;

    @n5.c_2("RetryDetails")
    public String retryDetails;

    @n5.c_2("CSID")
    public String csid;
}
