/*
 * Posts the user UID given as the first parameter to users/DeleteAccount and parses the reply's
 * data into a DeleteUserResult. A call without parameters throws
 * InvalidAlgorithmParameterException before anything is built. On an unsuccessful reply each error
 * is logged and the list is returned wrapped in an ApiErrorException.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;
import okhttp3.FormBody;
import okhttp3.Request;

public class DeleteUserRequest extends BaseApiTask<String, DeleteUserResult> {

    public DeleteUserRequest(Context context, TaskListener listener) {
        super(context, listener);
    }

    @Override
    ApiResult<DeleteUserResult> parseResponse(String responseText) throws Exception {
        log.debug("delete user result hide");
        ApiResponse apiResponse = gson.fromJson(responseText, ApiResponse.class);

        if (apiResponse.success) {
            log.debug("delete user success");
            // Gson fills UserDetails and Quota from the data element; a member absent from it
            // leaves that field null.
            DeleteUserResult result = gson.fromJson(apiResponse.data, DeleteUserResult.class);

            return new ApiResult<>(result);
        } else {
            for (ErrorResponse errorResponse : apiResponse.errors) {
                log.warn("delete user error: error_code: {}, error_message: {}", errorResponse.code, errorResponse.message);
            }
            return new ApiResult<>(new ApiErrorException(apiResponse.errors));
        }
    }

    @Override
    Request buildRequest(Request.Builder builder, String... params) throws Exception {
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }

        String url = String.format("%s/%s", ApiClient.getInstance().getBaseUrl(), "users/DeleteAccount");

        final String userUid = params[0];

        FormBody.Builder requestBuilder = new FormBody.Builder();
        requestBuilder.add("user_uid", userUid);

        FormBody reqBody = requestBuilder.build();

        return builder.url(url)
                .post(reqBody)
                .build();
    }
}
