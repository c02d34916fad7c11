package com.gartaza.faxlib.Api;

import java.security.InvalidAlgorithmParameterException;

/**
 * Same request and response handling as UploadFilesTask, but it posts to the AndroidReceipts
 * endpoint.
 */
public class VerifyReceiptTask extends BaseApiTask<ReceiptSubmission, PurchaseStatus> {


    @Override
    ApiResult<PurchaseStatus> parseResponse(final String resultJson) throws Exception {
        log.c("upload files result: {}", resultJson);

        ApiResponse resp = gson.i(resultJson, ApiResponse.class);
        if (resp.success) {
            PurchaseStatus result = gson.l(resp.data, PurchaseStatus.class);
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

        // Only the first submission is used. An empty argument list ends the task with an error
        // result.
        if (submissions.length == 0)
            throw new InvalidAlgorithmParameterException("At least one parameter");

        ReceiptSubmission submission = submissions[0];

        String json = gson.u(submission);
        log.b("Data: " + json);

        lb.t_2 formBody = new lb.t_2.a_2()
                .a("data", json)
                .c();

        lb.c0_2 request = builder
                .k(String.format("%s/AndroidReceipts", ApiClient.getInstance().getBaseUrl()))
                .h(formBody)
                .b();

        return request;
    }

    protected VerifyReceiptTask() {
        super(null, null);
    }
}
