package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

/**
 * Requests a promo code for one user. The first parameter is the user UID, and the result is a
 * PromoInfo.
 */
public class CreatePromoCodeRequest extends BaseApiTask<String, PromoInfo> {

    public CreatePromoCodeRequest(Context context, TaskListener listener) {
        super(context, listener);
    }

    /**
     * Parse json string to PromoInfo
     **/
    @Override
    ApiResult<PromoInfo> parseResponse(String responseText) throws Exception {
        // The response text itself is not written to the log.
        log.b("create promo code result hide");

        ApiResponse apiResponse = gson.i(responseText, ApiResponse.class);

        if (apiResponse.success) {
            log.b("create promo code success");
            PromoInfo promoInfo = gson.l(apiResponse.data, PromoInfo.class);

            return new ApiResult<>(promoInfo);
        } else {
            // Each server error is logged, then all of them are returned together in one
            // ApiErrorException result.
            for (ErrorResponse errorResponse : apiResponse.errors) {
                log.k("create promo code error: error_code: {}, error_message: {}", errorResponse.code, errorResponse.message);
            }
            return new ApiResult<>(new ApiErrorException(apiResponse.errors));
        }
    }

    @Override
    lb.c0_2 buildRequest(lb.c0_2.a_2 builder, String... params) throws Exception {
        // Only params[0] is read. An empty call throws before any URL is built.
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }

        String url = String.format("%s/%s", ApiClient.getInstance().getBaseUrl(), "PromoCode");

        final String userId = params[0];

        lb.t_2 reqBody = new lb.t_2.a_2()
                .a("user_uid", userId)
                .c();

        return builder.k(url)
                .h(reqBody)
                .b();
    }

}
