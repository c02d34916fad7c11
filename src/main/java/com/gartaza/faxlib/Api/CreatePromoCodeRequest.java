/*
 * Posts a user UID as form field user_uid to the PromoCode endpoint under the API base URL and
 * turns the JSON reply into a PromoInfo. buildRequest produces the POST from the caller's
 * parameters. parseResponse unwraps the data member of the ApiResponse envelope on success, or
 * wraps the server's error list in an ApiErrorException.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;
import okhttp3.FormBody;
import okhttp3.Request;

public class CreatePromoCodeRequest extends BaseApiTask<String, PromoInfo> {

    public CreatePromoCodeRequest(Context context, TaskListener listener) {
        super(context, listener);
    }

    /**
     * Parse json string to PromoInfo
     **/
    @Override
    ApiResult<PromoInfo> parseResponse(String responseText) throws Exception {
        log.debug("create promo code result hide");

        ApiResponse apiResponse = gson.fromJson(responseText, ApiResponse.class);

        if (apiResponse.success) {
            log.debug("create promo code success");
            PromoInfo promoInfo = gson.fromJson(apiResponse.data, PromoInfo.class);

            return new ApiResult<>(promoInfo);
        } else {
            // On failure each server error is logged at warn level, and the whole list is returned
            // inside the result rather than thrown.
            for (ErrorResponse errorResponse : apiResponse.errors) {
                log.warn("create promo code error: error_code: {}, error_message: {}", errorResponse.code, errorResponse.message);
            }
            return new ApiResult<>(new ApiErrorException(apiResponse.errors));
        }
    }

    @Override
    Request buildRequest(Request.Builder builder, String... params) throws Exception {
        // Only the first parameter is used and extra ones are ignored; a call with none fails
        // before any URL is built.
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }

        String url = String.format("%s/%s", ApiClient.getInstance().getBaseUrl(), "PromoCode");

        final String userId = params[0];

        FormBody reqBody = new FormBody.Builder()
                .add("user_uid", userId)
                .build();

        return builder.url(url)
                .post(reqBody)
                .build();
    }

}
