package com.gartaza.faxlib.Api;

public class CancelInfo {
    /**
     * The only field of the jobs/cancel reply.
     */
    @n5.c_2("CancelOn")
    public long cancelOn;
}
