/*
 * Sends a credit transfer to users/transfer and turns the data member of a successful reply into a
 * QuotaResponse. The first TransferData parameter is serialized with Gson and posted as a single
 * form field named data. Without parameters buildRequest throws
 * InvalidAlgorithmParameterException. An unsuccessful reply has its errors logged at warn level
 * and returned inside an ApiErrorException.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;
import okhttp3.FormBody;
import okhttp3.Request;

public class TransferCreditsRequest extends BaseApiTask<TransferData, QuotaResponse> {

    public TransferCreditsRequest(Context context, TaskListener listener) {
        super(context, listener);
    }

    /**
     * Parse json string to QuotaResponse
     **/
    @Override
    ApiResult<QuotaResponse> parseResponse(String responseText) throws Exception {
        log.debug("create promo code result hide");

        ApiResponse apiResponse = gson.fromJson(responseText, ApiResponse.class);

        if (apiResponse.success) {
            log.debug("create promo code success");
            QuotaResponse quotaResponse = gson.fromJson(apiResponse.data, QuotaResponse.class);

            return new ApiResult<>(quotaResponse);
        } else {
            for (ErrorResponse errorResponse : apiResponse.errors) {
                log.warn("create promo code error: error_code: {}, error_message: {}", errorResponse.code, errorResponse.message);
            }
            return new ApiResult<>(new ApiErrorException(apiResponse.errors));
        }
    }

    @Override
    Request buildRequest(Request.Builder builder, TransferData... params) throws Exception {
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }

        String url = String.format("%s/users/transfer", ApiClient.getInstance().getBaseUrl());

        final TransferData transferData = params[0];

        // The JSON inside the field uses the keys UserUID, ToUsername and Credits from
        // TransferData's annotations.
        FormBody reqBody = new FormBody.Builder()
                .add("data", gson.toJson(transferData))
                .build();

        return builder.url(url)
                .post(reqBody)
                .build();
    }

}
