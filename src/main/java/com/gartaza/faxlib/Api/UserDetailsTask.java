/*
 * Loads one user's account with a GET to /users/{id} under the client's base URL and turns the
 * reply into an ApiResult of UserAccount. The id is the first execute argument. The reply is an
 * ApiResponse wrapper. On success its data is decoded again into UserAccount. On failure the
 * errors are logged and returned inside the result instead of being thrown.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;
import okhttp3.Request;

public class UserDetailsTask extends BaseApiTask<String, UserAccount> {

    public UserDetailsTask(Context context, TaskListener taskListener) {
        super(context, taskListener);
    }

    @Override
    ApiResult<UserAccount> parseResponse(String json) throws Exception {
        log.debug("GetUserDetailsResult: {}", json);

        ApiResponse apiResponse = gson.fromJson(json, ApiResponse.class);

        if (apiResponse.success) {
            UserAccount userAccount = gson.fromJson(apiResponse.data, UserAccount.class);
            return new ApiResult<>(userAccount);
        }
        else {
            // A failure reply without an errors list gets a generic exception, because the loop
            // below cannot iterate a null list.
            if (apiResponse.errors == null) {
                return new ApiResult<>(new Exception("Failed without error details!"));
            }
            for (ErrorResponse errorResponse : apiResponse.errors) {
                log.warn("UserDetailsResult processJson error: error_code: {}, error_message: {}", errorResponse.code, errorResponse.message);
            }

            return new ApiResult<>(new ApiErrorException(apiResponse.errors));
        }

    }

    @Override
    Request buildRequest(Request.Builder builder, String... params) throws InvalidAlgorithmParameterException {

        if (params.length == 0)
            throw new InvalidAlgorithmParameterException("At least one parameter");

        // The id becomes the last path segment exactly as given, with no encoding; for example id
        // abc yields <base>/users/abc.
        String request_url = String.format("%s/users/%s", ApiClient.getInstance().getBaseUrl(), params[0]);

        return builder
                .url(request_url)
                .get()
                .build();

    }

}
