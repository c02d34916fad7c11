/*
 * Submits a receipt bundle to the AndroidReceipts endpoint and returns the server's
 * PurchaseStatus. buildRequest serializes the whole ReceiptSubmission to JSON with the shared Gson
 * and posts it as one form field named data. On success parseResponse deserializes the envelope's
 * data. On failure it returns ApiErrorException when errors were sent, or a plain Exception when
 * the list is null or empty.
 */
package com.gartaza.faxlib.Api;

import java.security.InvalidAlgorithmParameterException;
import okhttp3.FormBody;
import okhttp3.Request;

public class VerifyReceiptTask extends BaseApiTask<ReceiptSubmission, PurchaseStatus> {


    @Override
    ApiResult<PurchaseStatus> parseResponse(final String resultJson) throws Exception {
        log.debug("upload files result: {}", resultJson);

        ApiResponse resp = gson.fromJson(resultJson, ApiResponse.class);
        if (resp.success) {
            PurchaseStatus result = gson.fromJson(resp.data, PurchaseStatus.class);
            // Reading inAppTransactions.size() for this log means a null result or a null list
            // throws here, and doInBackground returns that exception as the error.
            log.debug("upload files  -> VerifyAndroidReceiptResult -> JobUID : {}", String.valueOf(result.inAppTransactions.size()));
            return new ApiResult<>(result);
        } else {
            log.error("upload files  -> JobCreateResult failed");
            if (resp.errors != null && resp.errors.size() > 0) {
                return new ApiResult<>(new ApiErrorException(resp.errors));
            }
            log.error("upload files  -> JobCreateResult failed : failed without error details");
            return new ApiResult<>(new Exception("Failed without error details!"));
        }
    }

    @Override
    Request buildRequest(Request.Builder builder, ReceiptSubmission... submissions) throws Exception {

        // Only the first submission is sent; calling with none becomes an error result.
        if (submissions.length == 0)
            throw new InvalidAlgorithmParameterException("At least one parameter");

        ReceiptSubmission submission = submissions[0];

        String json = gson.toJson(submission);
        log.debug("Data: " + json);

        FormBody formBody = new FormBody.Builder()
                .add("data", json)
                .build();

        Request request = builder
                .url(String.format("%s/AndroidReceipts", ApiClient.getInstance().getBaseUrl()))
                .post(formBody)
                .build();

        return request;
    }

    protected VerifyReceiptTask() {
        super(null, null);
    }
}
