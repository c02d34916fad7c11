package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

/**
 * Deletes the account whose UID is the first parameter. The result holds user details and quota.
 */
public class DeleteUserRequest extends BaseApiTask<String, DeleteUserResult> {

    public DeleteUserRequest(Context context, TaskListener listener) {
        super(context, listener);
    }

    @Override
    ApiResult<DeleteUserResult> parseResponse(String responseText) throws Exception {
        // The response text itself is not written to the log.
        log.b("delete user result hide");
        ApiResponse apiResponse = gson.i(responseText, ApiResponse.class);

        if (apiResponse.success) {
            log.b("delete user success");
            DeleteUserResult result = gson.l(apiResponse.data, DeleteUserResult.class);

            return new ApiResult<>(result);
        } else {
            for (ErrorResponse errorResponse : apiResponse.errors) {
                log.k("delete user error: error_code: {}, error_message: {}", errorResponse.code, errorResponse.message);
            }
            return new ApiResult<>(new ApiErrorException(apiResponse.errors));
        }
    }

    @Override
    lb.c0_2 buildRequest(lb.c0_2.a_2 builder, String... params) throws Exception {
        // Extra parameters are ignored. A call with none throws before the URL is built.
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }

        String url = String.format("%s/%s", ApiClient.getInstance().getBaseUrl(), "users/DeleteAccount");

        final String userUid = params[0];

        lb.t_2.a_2 requestBuilder = new lb.t_2.a_2();
        requestBuilder.a("user_uid", userUid);

        lb.t_2 reqBody = requestBuilder.c();

        return builder.k(url)
                .h(reqBody)
                .b();
    }
}
