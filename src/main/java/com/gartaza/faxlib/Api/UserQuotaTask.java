package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

/**
 * Uses the first string parameter as the user uid; any further parameters are ignored.
 */
public class UserQuotaTask extends BaseApiTask<String, UserGetQuotaResult> {

    public UserQuotaTask(final Context context, final TaskListener listener) {
        super(context, listener);
    }

    @Override
    ApiResult<UserGetQuotaResult> parseResponse(final String json) throws Exception {

        log.c("UserGetQuotaResult: {}", json);
        final ApiResponse response = gson.i(json, ApiResponse.class);
        if (response.success) {
            final UserGetQuotaResult result = gson.l(response.data, UserGetQuotaResult.class);
            return new ApiResult<UserGetQuotaResult>(result);
        }

        // Each server error is logged, then the whole list is wrapped in a single
        // ApiErrorException.
        for (final ErrorResponse error : response.errors) {
            log.k("GetUserQuotaTask processJson error: error_code: {}, error_message: {}", error.code, error.message);
        }
        return new ApiResult<UserGetQuotaResult>(new ApiErrorException(response.errors));
    }

    @Override
    lb.c0_2 buildRequest(lb.c0_2.a_2 builder, String... params) throws InvalidAlgorithmParameterException {
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }

        final String userUid = params[0];
        // Example: uid "u1" gives <base>/users/u1/quota. The uid is inserted as it is.
        final String url = String.format("%s/users/%s/quota", ApiClient.getInstance().getBaseUrl(), userUid);
        builder.k(url);
        builder.d();
        final lb.c0_2 request = builder.b();
        return request;
    }
}
