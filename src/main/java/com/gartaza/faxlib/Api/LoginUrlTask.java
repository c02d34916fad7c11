package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

/**
 * Sends a user uid, and optionally a view, to WebPortal/LoginUrl, and parses a LoginUrlResult.
 */
public class LoginUrlTask extends BaseApiTask<UserViewRequest, LoginUrlResult> {

    public LoginUrlTask(final Context context, final TaskListener listener) {
        super(context, listener);
    }

    @Override
    ApiResult<LoginUrlResult> parseResponse(final String json) throws Exception {
        log.c("get job query result: {}", json);
        final ApiResponse response = gson.i(json, ApiResponse.class);
        if (response.success) {
            log.b("get job query success");
            final LoginUrlResult result = gson.l(response.data, LoginUrlResult.class);
            return new ApiResult<LoginUrlResult>(result);
        }

        // Each server error is logged, then the whole list is wrapped in a single
        // ApiErrorException.
        for (final ErrorResponse error : response.errors) {
            log.k("get job query error: error_code: {}, error_message: {}", error.code, error.message);
        }
        return new ApiResult<LoginUrlResult>(new ApiErrorException(response.errors));

    }

    @Override
    lb.c0_2 buildRequest(lb.c0_2.a_2 builder, UserViewRequest... params) throws Exception {
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }
        UserViewRequest userViewRequest = params[0];
        final lb.t_2.a_2 bodyBuilder = new lb.t_2.a_2()
                .a("user_uid", userViewRequest.getUserUid());
        // view is added only when it is non-null and non-empty. An empty view is left out rather
        // than sent blank.
        if (userViewRequest.getView() != null && !userViewRequest.getView().isEmpty()) {
            bodyBuilder.a("view", userViewRequest.getView());
        }
        final lb.t_2 body = bodyBuilder.c();

        // Example: the result is <base>/WebPortal/LoginUrl; the path is fixed.
        final String url = String.format("%s/%s", ApiClient.getInstance().getBaseUrl(), "WebPortal/LoginUrl");
        builder.k(url);
        builder.h(body);
        final lb.c0_2 request = builder.b();
        return request;

    }
}
