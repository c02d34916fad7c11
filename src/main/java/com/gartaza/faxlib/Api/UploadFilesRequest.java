/*
 * Builds the multipart request that creates a fax job. Each attachment file becomes its own
 * attachment_files part with a black_and_white header, and a final data part carries a
 * JobCreateRequest serialized with Gson. The attachment count and total size are checked against
 * limits before the body is built. The credit cost comes from the page count and a per-recipient
 * price looked up through a CountryCodeResolver built from the constructor's price query. The
 * request is posted to the jobs endpoint, and parseResponse turns the reply's data into a
 * JobCreateResult or an error result.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import com.gartaza.faxlib.db.Attachment;

import app.fax.AccountManager;
import app.fax.AttachmentUtils;
import app.fax.ByteSizeFormatter;
import app.fax.CharFilter;
import app.fax.CountryCodeResolver;
import app.fax.CreditEntryUtil;
import app.fax.FaxUserUtils;
import app.fax.MimeTypes;
import app.fax.db.EFaxUser;
import app.fax.db.FaxJob;
import app.fax.db.FaxRecipient;
import app.fax2.StringIds;

import java.io.File;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.util.HashMap;
import java.util.Map;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Uploads the attachments of a fax job together with the job data as a multipart request.
 */
public class UploadFilesRequest extends BaseApiTask<FaxJob, JobCreateResult> {
    public static String className = UploadFilesRequest.class.getName();

    private static final MediaType PNG_MEDIA_TYPE = MediaType.parse("image/png");
    /**
     * Media type used for any attachment whose filtered name yields no MIME type.
     */
    private static final MediaType PDF_MEDIA_TYPE = MediaType.parse("application/pdf");

    /**
     * Source of the price table version stamped on the job; it also backs the resolver used to
     * price each recipient.
     */
    PriceQueryResult priceQuery;
    /**
     * Created once per request object from priceQuery; each recipient's number is matched through
     * it to find a PriceEntry.
     */
    CountryCodeResolver priceCalculator;

    public UploadFilesRequest(Context context, TaskListener listener, PriceQueryResult priceQuery) {
        super(context, listener);
        this.priceQuery = priceQuery;
        this.priceCalculator = new CountryCodeResolver(this.priceQuery);
    }

    private static final String ATTACHMENT_FILES = "attachment_files";

    private static final String BLACK_AND_WHITE = "black_and_white";

    /**
     * Parse json string to JobCreateResult
     **/
    @Override
    ApiResult<JobCreateResult> parseResponse(String responseText) throws Exception {
        log.debug("upload files result: {}", responseText);
        ApiResponse apiResponse = gson.fromJson(responseText, ApiResponse.class);
        if (apiResponse.success) {
            JobCreateResult result = gson.fromJson(apiResponse.data, JobCreateResult.class);

            log.debug("upload files  -> JobCreateResult -> JobUID : {}", result.jobUid);

            return new ApiResult<>(result);
        } else {
            log.error("upload files  -> JobCreateResult failed");

            // A failure with a null or empty error list still yields an error result, carrying a
            // plain Exception instead of an ApiErrorException.
            if (apiResponse.errors != null && apiResponse.errors.size() > 0) {
                return new ApiResult<>(new ApiErrorException(apiResponse.errors));
            } else {
                log.error("upload files  -> JobCreateResult failed : failed without error details");
                return new ApiResult<>(new Exception("Failed without error details!"));
            }
        }
    }

    /**
     * Appends key wrapped in double quotes, percent-encoding line feed, carriage return and the
     * double quote so the value cannot close the quoted string or start a new header line. Every
     * other character is copied unchanged, and the same builder is returned for chaining. Example:
     * a"b becomes "a%22b".
     */
    private static StringBuilder appendQuoted(StringBuilder target, String key) {
        target.append('\"');
        for (int i = 0, len = key.length(); i < len; i++) {
            char ch = key.charAt(i);
            switch (ch) {
                case '\n':
                    target.append("%0A");
                    break;
                case '\r':
                    target.append("%0D");
                    break;
                case '\"':
                    target.append("%22");
                    break;
                default:
                    target.append(ch);
                    break;
            }
        }
        target.append('\"');
        return target;
    }

    /**
     * Applies UTF-8 form encoding, then turns the plus signs that URLEncoder produces for spaces
     * into %20. Example: my file.pdf becomes my%20file.pdf. A literal plus is already %2B before
     * the replace, so it is unaffected. If encoding throws, the input is returned unchanged.
     */
    private static String urlEncode(String input) {
        String output = input;
        try {
            output = URLEncoder.encode(input, StandardCharsets.UTF_8.displayName())
                    .replace("+", "%20");
        } catch (Exception e) {
            // keep the unencoded input
        }
        return output;
    }

    /**
     * Builds the part headers: Content-Disposition with the quoted name and, when filename is
     * non-null, a filename that is URL-encoded and then quoted. Example: name attachment_files and
     * file a b.pdf give form-data; name="attachment_files"; filename="a%20b.pdf". headers must be
     * non-null because it is iterated, and its entries are added only when their key is not
     * already present, so a caller's Content-Disposition never replaces the built one.
     */
    public Headers createFormPart(String name,
                              String filename,
                              Map<String, String> headers) {
        if (name == null) throw new NullPointerException("name == null");

        StringBuilder disposition = new StringBuilder("form-data; name=");
        appendQuoted(disposition, name);

        if (filename != null) {
            disposition.append("; filename=");
            disposition.append(appendQuoted(new StringBuilder(), urlEncode(filename)));
        }
        HashMap<String,String> map = new HashMap<>();
        map.put("Content-Disposition", disposition.toString());
        for (Map.Entry<String,String> entry : headers.entrySet()) {
            // The key check is case-sensitive, so a key differing from Content-Disposition only in
            // case is still added.
            if (!map.containsKey(entry.getKey())) {
                map.put(entry.getKey(), entry.getValue());
            }
        }


        return Headers.of(map);
    }

    @Override
    Request buildRequest(Request.Builder builder, FaxJob... params) throws Exception {
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }
        final FaxJob faxJob = params[0];
        // The stored user supplies the device token and user UID. Without one the request is
        // aborted with the message looked up under StringIds.w.
        EFaxUser eFaxUser = FaxUserUtils.loadUser();
        if (eFaxUser == null) {
            String msg = AccountManager.getInstance().getStringOrEmpty(StringIds.w);
            throw new Exception(msg);
        }

        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        JobCreateRequest jobInfo = new JobCreateRequest();
        jobInfo.platform = ApiClient.getInstance().config.getPlatform();

        Headers.of("Content-Disposition", "form-data; name=\"" + ATTACHMENT_FILES + "\"");

        // Add all the attachments
        long totalFileSize = 0;
        int totalPageCount = 0;
        for (Attachment attachment : faxJob.getAttachments()) {

            // The filtered name is used both for the MIME type lookup and as the part's filename.
            String nameUTF8Friendly = CharFilter.filterString(attachment.name, "");
            // Page counts and sizes come from the stored attachment fields, not from the files on
            // disk.
            totalPageCount += attachment.pages;
            totalFileSize += attachment.size;

            File file = AttachmentUtils.getAttachmentFile(context, attachment);
            MediaType mediaType = PDF_MEDIA_TYPE;
            String applicationType = MimeTypes.getMimeType(nameUTF8Friendly);

            // When MimeTypes returns null for the filtered name, the part keeps the PDF media
            // type.
            if (applicationType != null) {
                mediaType = MediaType.parse(applicationType);
            }

            HashMap<String,String> map = new HashMap<>();
            map.put(BLACK_AND_WHITE,  (attachment.blackAndWhite) ? "1" : "0");

            // Every attachment is added under the same part name, so the parts follow the order of
            // getAttachments.
            requestBodyBuilder.addPart(createFormPart(ATTACHMENT_FILES, nameUTF8Friendly, map), RequestBody.create(mediaType, file));
        }
        // Verify file count
        if (faxJob.getAttachments().size() > 9999) {
            // The limit checks run after the parts are added but before the body is built, so a
            // failing check throws before any request exists; the message is formatted with the
            // actual count and the 9999 limit.
            String msg = AccountManager.getInstance().getFormattedStringOrRaw(StringIds.k0, faxJob.getAttachments().size(), 9999);
            throw new Exception(msg);
        }
        // Verify file size (30 MB)
        if (totalFileSize > 31457280L) {
            // 31457280 is 30 × 1024 × 1024 bytes and caps the sum of stored attachment sizes; the
            // message shows both sizes formatted for display.
            String msg = AccountManager.getInstance().getFormattedStringOrRaw(StringIds.l0,
                    ByteSizeFormatter.formatFileSize(totalFileSize),
                    ByteSizeFormatter.formatFileSize(31457280L));
            throw new Exception(msg);
        }

        // Calculate the job credit cost
        jobInfo.attachmentPages = totalPageCount;
        jobInfo.deviceToken = eFaxUser.getToken();
        jobInfo.userUid = eFaxUser.getUserId();

        // When the job is not attachment-only, the cover page fields are sent and one extra page
        // is counted for pricing. attachmentPages was already set above, so it keeps the
        // attachment-only count.
        if (!faxJob.faxAttachmentOnly) {
            jobInfo.subject = faxJob.subject;
            jobInfo.from = faxJob.from;
            jobInfo.coverPageId = faxJob.coverPageId;
            jobInfo.body = faxJob.body;
            totalPageCount += 1;   // +1 for cover page
        }

        // Fill the recipients
        int finalTotalPageCount = totalPageCount;

        // Initialize accumulator with zero
        BigDecimal totalCredits = BigDecimal.ZERO;

        // Each recipient costs its prefix price times the total page count. A number with no
        // matching price entry is priced at zero and still added to the recipients. Example: 3
        // attachment pages plus a cover page give 4 pages, so a recipient priced at 0.5 credits
        // adds 2.0 to the total.
        for (FaxRecipient recipient : faxJob.getRecipients()) {

            BigDecimal eachCreditPrice = BigDecimal.ZERO;

            PriceEntry priceEntry = CreditEntryUtil.findPriceEntry(recipient.number, priceCalculator);

            if (priceEntry != null) {
                eachCreditPrice = priceEntry.getPrice();
            }

            // Multiply by page count and add to total
            totalCredits = totalCredits.add(eachCreditPrice.multiply(BigDecimal.valueOf(finalTotalPageCount)));

            // Add recipient with their individual price
            jobInfo.recipients.add(new FaxContact(
                    recipient.uid,
                    recipient.number,
                    recipient.name,
                    eachCreditPrice)
            );

        }

        // Set the final total credits
        jobInfo.credits = totalCredits;
        // Sends the version of the price table that the totals were computed from.
        jobInfo.pricesVersion = priceQuery.version;

        // Scheduling applies only when enableSchedule is true and a date is set. The date's
        // milliseconds are divided by 1000 with truncation, so 90500 ms becomes 90.
        if (faxJob.enableSchedule != null && faxJob.enableSchedule) {
            if (faxJob.scheduleDate != null) {
                jobInfo.scheduleOn = faxJob.scheduleDate.getTime() / 1000;
            }
        }

        jobInfo.jobUid = faxJob.jobUid;
        // The local job's id goes into RefJobUID, alongside the job's own jobUid.
        jobInfo.refJobUid = faxJob.id;

        // The data part is added after every attachment part, so it is the last part of the body.
        requestBodyBuilder.addFormDataPart("data", gson.toJson(jobInfo));

        MultipartBody reqBody = requestBodyBuilder.build();

        return builder.url(String.format("%s/jobs"
                , ApiClient.getInstance().getBaseUrl()))
                .post(reqBody)
                .build();

    }
}
