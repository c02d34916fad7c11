package com.gartaza.faxlib.Api;

/**
 * Defaults describe an unfinished job at version 0 with no sent log yet.
 */
public class FaxJobStatus {
    public FaxJobStatus() {
    }

    @n5.c_2("Status")
    public String status = "";

    @n5.c_2("Error")
    public String error = "";

    @n5.c_2("Version")
    public int version = 0;

    @n5.c_2("Completed")
    public Boolean completed = false;

    @n5.c_2("SentLog")
    public TransmissionRecord sentLog = null;
}
