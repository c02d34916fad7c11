/*
 * Job description serialized by Gson under the PascalCase names and sent as the data form part of
 * the attachment upload. Strings default to empty rather than null, so Gson, which skips nulls by
 * default, still writes them. scheduleOn stays null, and is therefore left out, unless a schedule
 * is set.
 */
package com.gartaza.faxlib.Api;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class JobCreateRequest {

    @SerializedName("UserUID")
    public String userUid;

    @SerializedName("Recipients")
    public List<FaxContact> recipients = new ArrayList<>();

    @SerializedName("Platform")
    protected String platform = "A";

    @SerializedName("AttachmentPages")
    public int attachmentPages = 0;

    @SerializedName("DeviceToken")
    public String deviceToken = "";

    @SerializedName("Credits")
    public BigDecimal credits = BigDecimal.ZERO;

    @SerializedName("PricesVersion")
    public String pricesVersion = "";

    @SerializedName("From")
    public String from = "";

    @SerializedName("Subject")
    public String subject = "";

    @SerializedName("Body")
    public String body = "";

    @SerializedName("CoverPageID")
    public String coverPageId = "";

    /**
     * Whole seconds, derived in UploadFilesRequest by dividing the schedule date's milliseconds by
     * 1000.
     */
    @SerializedName("ScheduleOn")
    public Long scheduleOn = null;

    @SerializedName("RefJobUID")
    public String refJobUid = "";

    @SerializedName("JobUID")
    public String jobUid = "";
}
