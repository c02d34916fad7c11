package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

/**
 * Posts one receipt submission as JSON in the form field "data" to HuaweiReceiptsV2 and expects a
 * PurchaseStatus back.
 */
public class UploadFilesTask extends BaseApiTask<ReceiptSubmission, PurchaseStatus> {
    public static String className = UploadFilesTask.class.getName();


    @Override
    ApiResult<PurchaseStatus> parseResponse(final String resultJson) throws Exception {
        log.c("upload files result: {}", resultJson);

        ApiResponse resp = gson.i(resultJson, ApiResponse.class);
        if (resp.success) {
            PurchaseStatus result = gson.l(resp.data, PurchaseStatus.class);
            // inAppTransactions must be non-null here; otherwise the exception becomes an error
            // result in the base task.
            log.c("upload files  -> VerifyAndroidReceiptResult -> JobUID : {}", String.valueOf(result.inAppTransactions.size()));
            return new ApiResult<>(result);
        } else {
            log.a("upload files  -> JobCreateResult failed");
            if (resp.errors != null && resp.errors.size() > 0) {
                return new ApiResult<>(new ApiErrorException(resp.errors));
            }
            log.a("upload files  -> JobCreateResult failed : failed without error details");
            return new ApiResult<>(new Exception("Failed without error details!"));
        }
    }

    @Override
    lb.c0_2 buildRequest(lb.c0_2.a_2 builder, ReceiptSubmission... submissions) throws Exception {

        // Only the first submission is sent and any extras are ignored. With none, the task ends
        // with an error result.
        if (submissions.length == 0)
            throw new InvalidAlgorithmParameterException("At least one parameter");

        ReceiptSubmission submission = submissions[0];

        String json = gson.u(submission);
        log.b("Data: " + json);

        lb.t_2 formBody = new lb.t_2.a_2()
                .a("data", json)
                .c();

        lb.c0_2 request = builder
                .k(String.format("%s/HuaweiReceiptsV2", ApiClient.getInstance().getBaseUrl()))
                .h(formBody)
                .b();

        return request;
    }

    public UploadFilesTask(Context context, TaskListener handler) {
        super(context, handler);
    }
}
