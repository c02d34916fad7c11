package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

/**
 * Transfers credits to another user. The first TransferData is sent as the "data" form field, and
 * the quota comes back.
 */
public class TransferCreditsRequest extends BaseApiTask<TransferData, QuotaResponse> {

    public TransferCreditsRequest(Context context, TaskListener listener) {
        super(context, listener);
    }

    /**
     * Parse json string to QuotaResponse
     **/
    @Override
    ApiResult<QuotaResponse> parseResponse(String responseText) throws Exception {
        // The response text itself is not written to the log.
        log.b("create promo code result hide");

        ApiResponse apiResponse = gson.i(responseText, ApiResponse.class);

        if (apiResponse.success) {
            log.b("create promo code success");
            QuotaResponse quotaResponse = gson.l(apiResponse.data, QuotaResponse.class);

            return new ApiResult<>(quotaResponse);
        } else {
            for (ErrorResponse errorResponse : apiResponse.errors) {
                log.k("create promo code error: error_code: {}, error_message: {}", errorResponse.code, errorResponse.message);
            }
            return new ApiResult<>(new ApiErrorException(apiResponse.errors));
        }
    }

    @Override
    lb.c0_2 buildRequest(lb.c0_2.a_2 builder, TransferData... params) throws Exception {
        // Only params[0] is used. An empty call throws before the URL is built.
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }

        String url = String.format("%s/users/transfer", ApiClient.getInstance().getBaseUrl());

        final TransferData transferData = params[0];

        lb.t_2 reqBody = new lb.t_2.a_2()
                .a("data", gson.u(transferData))
                .c();

        return builder.k(url)
                .h(reqBody)
                .b();
    }

}
