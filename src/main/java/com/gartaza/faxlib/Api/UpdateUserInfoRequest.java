/*
 * Updates a user's profile with a PUT to the users endpoint and returns the Username string from
 * the reply's data object. The form fields come from the first UserUpdateParams and the configured
 * platform. storage_user_uid is sent only when it is set. On an unsuccessful reply the errors are
 * logged and returned inside an ApiErrorException.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;
import okhttp3.FormBody;
import okhttp3.Request;

public class UpdateUserInfoRequest extends BaseApiTask<UserUpdateParams, String> {

    public UpdateUserInfoRequest(Context context, TaskListener listener) {
        super(context, listener);
    }

    /**
     * Parse json string to the returned user name
     **/
    @Override
    ApiResult<String> parseResponse(String responseText) throws Exception {
        log.debug("update user info result: {}", responseText);
        ApiResponse apiResponse = gson.fromJson(responseText, ApiResponse.class);
        if (apiResponse.success) {
            log.debug("update user parse: {}", "success");
            // Reads data as a JSON object. If Username is absent, get returns null and getAsString
            // throws, so the problem surfaces as an exception from parseResponse rather than as an
            // error result.
            String username = apiResponse.data.getAsJsonObject().get("Username").getAsString();
            return new ApiResult<>(username);
        } else {
            for (ErrorResponse errorResponse : apiResponse.errors) {
                log.warn("update user info error: error_code: {}, error_message: {}", errorResponse.code, errorResponse.message);
            }
            return new ApiResult<>(new ApiErrorException(apiResponse.errors));
        }
    }

    @Override
    Request buildRequest(Request.Builder builder, UserUpdateParams... params) throws InvalidAlgorithmParameterException {
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }

        final UserUpdateParams form = params[0];

        // OkHttp's FormBody.Builder.add rejects null values, so userId, token and every details
        // field must be non-null. UserUpdateParams defaults only the first two to empty strings.
        FormBody.Builder requestBuilder = new FormBody.Builder()
                .add("user_uid", form.userId)
                .add("platform", ApiClient.getInstance().config.getPlatform())
                .add("device_token", form.token)
                .add("full_name", form.details.fullName)
                .add("email", form.details.email)
                .add("page_size", form.details.pageSize);

        // storageUserUid defaults to null in UserUpdateParams, so the field is left out unless a
        // caller sets it.
        if (form.storageUserUid != null) {
            requestBuilder.add("storage_user_uid", form.storageUserUid);
        }

        FormBody reqBody = requestBuilder.build();

        return builder.url(String.format("%s/%s", ApiClient.getInstance().getBaseUrl(), "users"))
                .put(reqBody)
                .build();
    }
}
