/*
 * Requests a login URL for the web portal. It posts the user's uid, and the view when one is
 * given, to the WebPortal/LoginUrl path under the shared ApiClient's base URL. The JSON envelope
 * is unwrapped into a LoginUrlResult, or into an ApiErrorException holding the server's error
 * list.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;
import okhttp3.FormBody;
import okhttp3.Request;

public class LoginUrlTask extends BaseApiTask<UserViewRequest, LoginUrlResult> {

    public LoginUrlTask(final Context context, final TaskListener listener) {
        super(context, listener);
    }

    @Override
    ApiResult<LoginUrlResult> parseResponse(final String json) throws Exception {
        log.debug("get job query result: {}", json);
        final ApiResponse response = gson.fromJson(json, ApiResponse.class);
        if (response.success) {
            log.debug("get job query success");
            // The payload is the envelope's data field, decoded in a second Gson pass.
            final LoginUrlResult result = gson.fromJson(response.data, LoginUrlResult.class);
            return new ApiResult<LoginUrlResult>(result);
        }

        // A failed response is expected to carry an errors list. Each entry is logged as a
        // warning, and the whole list is wrapped in the returned error.
        for (final ErrorResponse error : response.errors) {
            log.warn("get job query error: error_code: {}, error_message: {}", error.code, error.message);
        }
        return new ApiResult<LoginUrlResult>(new ApiErrorException(response.errors));

    }

    @Override
    Request buildRequest(Request.Builder builder, UserViewRequest... params) throws Exception {
        // Only params[0] is used. Calling with no parameters throws before any URL is built.
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }
        UserViewRequest userViewRequest = params[0];
        final FormBody.Builder bodyBuilder = new FormBody.Builder()
                .add("user_uid", userViewRequest.getUserUid());
        // A null view and an empty view are treated alike: the field is left out of the form
        // entirely.
        if (userViewRequest.getView() != null && !userViewRequest.getView().isEmpty()) {
            bodyBuilder.add("view", userViewRequest.getView());
        }
        final FormBody body = bodyBuilder.build();

        final String url = String.format("%s/%s", ApiClient.getInstance().getBaseUrl(), "WebPortal/LoginUrl");
        builder.url(url);
        builder.post(body);
        final Request request = builder.build();
        return request;

    }
}
