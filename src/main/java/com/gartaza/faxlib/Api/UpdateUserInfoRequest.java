package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

/**
 * Updates profile and settings for the first UserUpdateParams. The result is the username the
 * server returns.
 */
public class UpdateUserInfoRequest extends BaseApiTask<UserUpdateParams, String> {

    public UpdateUserInfoRequest(Context context, TaskListener listener) {
        super(context, listener);
    }

    /**
     * Parse json string to the returned user name
     **/
    @Override
    ApiResult<String> parseResponse(String responseText) throws Exception {
        log.c("update user info result: {}", responseText);
        ApiResponse apiResponse = gson.i(responseText, ApiResponse.class);
        if (apiResponse.success) {
            log.c("update user parse: {}", "success");
            // Only the "Username" member of data is read. Any other returned fields are dropped.
            String username = apiResponse.data.b().k("Username").d();
            return new ApiResult<>(username);
        } else {
            for (ErrorResponse errorResponse : apiResponse.errors) {
                log.k("update user info error: error_code: {}, error_message: {}", errorResponse.code, errorResponse.message);
            }
            return new ApiResult<>(new ApiErrorException(apiResponse.errors));
        }
    }

    @Override
    lb.c0_2 buildRequest(lb.c0_2.a_2 builder, UserUpdateParams... params) throws InvalidAlgorithmParameterException {
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }

        // Only params[0] is used. Its details must be non-null, because full name, email and page
        // size are read from it.
        final UserUpdateParams form = params[0];

        lb.t_2.a_2 requestBuilder = new lb.t_2.a_2()
                .a("user_uid", form.userId)
                .a("platform", ApiClient.getInstance().config.getPlatform())
                .a("device_token", form.token)
                .a("full_name", form.details.fullName)
                .a("email", form.details.email)
                .a("page_size", form.details.pageSize);

        // storage_user_uid is added only when set. UserUpdateParams defaults it to null, so it is
        // left out unless a caller assigns it.
        if (form.storageUserUid != null) {
            requestBuilder.a("storage_user_uid", form.storageUserUid);
        }

        lb.t_2 reqBody = requestBuilder.c();

        // Same users URL as CreateUserRequest. Only the builder call that attaches the body
        // differs.
        return builder.k(String.format("%s/%s", ApiClient.getInstance().getBaseUrl(), "users"))
                .i(reqBody)
                .b();
    }
}
