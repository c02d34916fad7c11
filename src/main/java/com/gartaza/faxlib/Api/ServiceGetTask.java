/*
 * Fetches the service version status with a GET to the /service path under the client's base URL
 * and turns the reply into an ApiResult of VersionStatus. As a BaseApiTask subclass it supplies
 * two hooks: buildRequest forms the request from the execute arguments, and parseResponse reads
 * the reply. The reply is an ApiResponse wrapper whose data field is decoded a second time on
 * success.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;
import okhttp3.Request;

public class ServiceGetTask extends BaseApiTask<String, VersionStatus> {

    public ServiceGetTask(Context context, TaskListener taskListener) {
        super(context, taskListener);
    }

    @Override
    ApiResult<VersionStatus> parseResponse(String json) throws Exception {

        log.debug("ServiceGetResult: {}", json);

        ApiResponse apiResponse = gson.fromJson(json, ApiResponse.class);

        if (apiResponse.success) {
            // The payload sits inside the wrapper's data field, so Gson reads it in a second pass
            // into VersionStatus.
            VersionStatus versionStatus = gson.fromJson(apiResponse.data, VersionStatus.class);
            return new ApiResult<>(versionStatus);
        }
        else {
            // Each server error is logged, and then the whole list is wrapped in an
            // ApiErrorException, so the caller receives the failure as a result instead of a
            // thrown exception.
            for (ErrorResponse errorResponse : apiResponse.errors) {
                log.warn("ServiceGetResult processJson error: error_code: {}, error_message: {}", errorResponse.code, errorResponse.message);
            }

            return new ApiResult<>(new ApiErrorException(apiResponse.errors));
        }
    }

    @Override
    Request buildRequest(Request.Builder builder, String... params) throws InvalidAlgorithmParameterException {

        // Fails before any request is built when execute was called with no arguments.
        if (params.length == 0)
            throw new InvalidAlgorithmParameterException("At least one parameter");

        String request_url = String.format("%s/service", ApiClient.getInstance().getBaseUrl(), params[0]);

        return builder
                .url(request_url)
                .get()
                .build();
    }
}
