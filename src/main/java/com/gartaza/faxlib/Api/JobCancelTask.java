/*
 * Cancels one job for a user and returns the CancelInfo the server sends back. buildRequest posts
 * user_uid and job_uid to jobs/cancel. parseResponse deserializes the envelope's data on success,
 * or logs each server error and wraps the list in ApiErrorException.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;
import okhttp3.FormBody;
import okhttp3.Request;

public class JobCancelTask extends BaseApiTask<UserJobIds, CancelInfo> {
    @Override
    ApiResult<CancelInfo> parseResponse(String resultJson) throws Exception {
        log.debug("create user result hide");

        ApiResponse resp = gson.fromJson(resultJson, ApiResponse.class);

        // A success whose data is absent gives a null CancelInfo, which ApiResult reports as not
        // successful and without an error.
        if (resp.success) {
            log.debug("create user success");

            CancelInfo result = gson.fromJson(resp.data, CancelInfo.class);
            return new ApiResult<>(result);
        } else {
            for (ErrorResponse e : resp.errors) {
                log.warn("create user error: error_code: {}, error_message: {}", e.code, e.message);
            }
            return new ApiResult<>(new ApiErrorException(resp.errors));
        }
    }

    @Override
    Request buildRequest(Request.Builder builder, UserJobIds... userJobIds) throws Exception {

        // Only the first id pair is sent; calling with none becomes an error result.
        if (userJobIds.length == 0)
            throw new InvalidAlgorithmParameterException("At least one parameter");

        String url = String.format("%s/%s", ApiClient.getInstance().getBaseUrl(), "jobs/cancel");

        UserJobIds ids = userJobIds[0];

        FormBody body = new FormBody.Builder()
                .add("user_uid", ids.userId)
                .add("job_uid", ids.jobId)
                .build();

        Request request = builder
                .url(url)
                .post(body)
                .build();

        return request;
    }

    public JobCancelTask(Context context, TaskListener handler) {
        super(context, handler);
    }
}
