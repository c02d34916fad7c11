/*
 * Redeems a promo code. It posts the user id, the code, a url and a data value as a form to the
 * PromoCode/Redeem path under the shared ApiClient's base URL. The JSON envelope is parsed into a
 * QuotaPromoResult, or into an ApiErrorException holding the server's error list.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;
import okhttp3.FormBody;
import okhttp3.Request;

public class PromoCodeRedeemTask extends BaseApiTask<PromoRedeemRequest, QuotaPromoResult> {

    public PromoCodeRedeemTask(final Context context, final TaskListener listener) {
        super(context, listener);
    }

    @Override
    ApiResult<QuotaPromoResult> parseResponse(final String json) throws Exception {
        // The raw JSON body is not written to the log here; only fixed messages are logged.
        log.debug("create promo code result hide");
        final ApiResponse response = gson.fromJson(json, ApiResponse.class);
        if (response.success) {
            log.debug("create promo code success");
            final QuotaPromoResult result = gson.fromJson(response.data, QuotaPromoResult.class);
            return new ApiResult<QuotaPromoResult>(result);
        }

        // The failure path iterates errors directly, so a failed response is expected to include
        // that list.
        for (final ErrorResponse error : response.errors) {
            log.warn("create promo code error: error_code: {}, error_message: {}", error.code, error.message);
        }
        return new ApiResult<QuotaPromoResult>(new ApiErrorException(response.errors));

    }

    @Override
    Request buildRequest(Request.Builder builder, PromoRedeemRequest... params) throws Exception {
        // An empty params array is rejected; only params[0] is sent.
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }
        final String url = String.format("%s/PromoCode/Redeem", ApiClient.getInstance().getBaseUrl());
        final PromoRedeemRequest newRequest = params[0];

        // All four fields are always added, even when a value is empty.
        final FormBody body = new FormBody.Builder()
                .add("user_uid", newRequest.userId)
                .add("promo_code", newRequest.promoCode)
                .add("url", newRequest.url)
                .add("data", newRequest.data)
                .build();

        builder.url(url);
        builder.post(body);
        final Request request = builder.build();
        return request;
    }
}
