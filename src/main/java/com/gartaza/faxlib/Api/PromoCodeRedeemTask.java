package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

/**
 * Uses only the first PromoRedeemRequest. Its userId, promoCode, url and data become the user_uid,
 * promo_code, url and data body fields.
 */
public class PromoCodeRedeemTask extends BaseApiTask<PromoRedeemRequest, QuotaPromoResult> {

    public PromoCodeRedeemTask(final Context context, final TaskListener listener) {
        super(context, listener);
    }

    @Override
    ApiResult<QuotaPromoResult> parseResponse(final String json) throws Exception {
        log.b("create promo code result hide");
        final ApiResponse response = gson.i(json, ApiResponse.class);
        if (response.success) {
            log.b("create promo code success");
            final QuotaPromoResult result = gson.l(response.data, QuotaPromoResult.class);
            return new ApiResult<QuotaPromoResult>(result);
        }

        // Each server error is logged, then the whole list is wrapped in a single
        // ApiErrorException.
        for (final ErrorResponse error : response.errors) {
            log.k("create promo code error: error_code: {}, error_message: {}", error.code, error.message);
        }
        return new ApiResult<QuotaPromoResult>(new ApiErrorException(response.errors));

    }

    @Override
    lb.c0_2 buildRequest(lb.c0_2.a_2 builder, PromoRedeemRequest... params) throws Exception {
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }
        final String url = String.format("%s/PromoCode/Redeem", ApiClient.getInstance().getBaseUrl());
        final PromoRedeemRequest newRequest = params[0];

        final lb.t_2 body = new lb.t_2.a_2()
                .a("user_uid", newRequest.userId)
                .a("promo_code", newRequest.promoCode)
                .a("url", newRequest.url)
                .a("data", newRequest.data)
                .c();

        builder.k(url);
        builder.h(body);
        final lb.c0_2 request = builder.b();
        return request;
    }
}
