/*
 * Fetches a user's quota with a GET to users/<userUid>/quota under the shared ApiClient's base
 * URL. The JSON envelope is unwrapped into a UserGetQuotaResult, or into an ApiErrorException
 * holding the server's error list.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;
import okhttp3.Request;

public class UserQuotaTask extends BaseApiTask<String, UserGetQuotaResult> {

    public UserQuotaTask(final Context context, final TaskListener listener) {
        super(context, listener);
    }

    @Override
    ApiResult<UserGetQuotaResult> parseResponse(final String json) throws Exception {

        log.debug("UserGetQuotaResult: {}", json);
        final ApiResponse response = gson.fromJson(json, ApiResponse.class);
        if (response.success) {
            // The payload is the envelope's data field, decoded in a second Gson pass.
            final UserGetQuotaResult result = gson.fromJson(response.data, UserGetQuotaResult.class);
            return new ApiResult<UserGetQuotaResult>(result);
        }

        // A failed response is expected to include errors; each entry is logged before the list is
        // wrapped in the returned error.
        for (final ErrorResponse error : response.errors) {
            log.warn("GetUserQuotaTask processJson error: error_code: {}, error_message: {}", error.code, error.message);
        }
        return new ApiResult<UserGetQuotaResult>(new ApiErrorException(response.errors));
    }

    @Override
    Request buildRequest(Request.Builder builder, String... params) throws InvalidAlgorithmParameterException {
        // Only params[0], the user uid, is used. An empty params array is rejected.
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }

        final String userUid = params[0];
        // The uid is inserted by String.format exactly as given. Example: base URL B and uid "u1"
        // give B/users/u1/quota.
        final String url = String.format("%s/users/%s/quota", ApiClient.getInstance().getBaseUrl(), userUid);
        builder.url(url);
        builder.get();
        final Request request = builder.build();
        return request;
    }
}
