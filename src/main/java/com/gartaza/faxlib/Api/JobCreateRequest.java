package com.gartaza.faxlib.Api;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Job payload built by UploadFilesRequest and sent as the "data" form field.
 */
public class JobCreateRequest {

    @n5.c_2("UserUID")
    public String userUid;

    @n5.c_2("Recipients")
    public List<FaxContact> recipients = new ArrayList<>();

    /**
     * Defaults to "A". UploadFilesRequest overwrites it with the configured platform.
     */
    @n5.c_2("Platform")
    protected String platform = "A";

    @n5.c_2("AttachmentPages")
    public int attachmentPages = 0;

    @n5.c_2("DeviceToken")
    public String deviceToken = "";

    @n5.c_2("Credits")
    public BigDecimal credits = BigDecimal.ZERO;

    @n5.c_2("PricesVersion")
    public String pricesVersion = "";

    @n5.c_2("From")
    public String from = "";

    @n5.c_2("Subject")
    public String subject = "";

    @n5.c_2("Body")
    public String body = "";

    @n5.c_2("CoverPageID")
    public String coverPageId = "";

    /**
     * Unix seconds, not milliseconds. It stays null when the job is not scheduled.
     */
    @n5.c_2("ScheduleOn")
    public Long scheduleOn = null;

    @n5.c_2("RefJobUID")
    public String refJobUid = "";

    @n5.c_2("JobUID")
    public String jobUid = "";
}
