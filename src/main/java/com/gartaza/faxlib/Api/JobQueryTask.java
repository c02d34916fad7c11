/*
 * Looks up several of a user's jobs by uid and returns the data as a JobsMap. buildRequest joins
 * the job uids into one field and posts it with the user uid to jobs/query. parseResponse
 * deserializes the envelope's data on success, or logs each server error and wraps the list in
 * ApiErrorException.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import app.fax.ListJoiner;

import java.security.InvalidAlgorithmParameterException;
import okhttp3.FormBody;
import okhttp3.Request;

public class JobQueryTask extends BaseApiTask<JobQueryRequest, JobsMap> {

    @Override
    ApiResult<JobsMap> parseResponse(String resultJson) throws Exception {
        log.debug("get job query result: {}", resultJson);

        ApiResponse resp = gson.fromJson(resultJson, ApiResponse.class);

        // A success whose data is absent gives a null result, which ApiResult treats as
        // unsuccessful.
        if (resp.success) {
            log.debug("get job query success");

            JobsMap result = gson.fromJson(resp.data, JobsMap.class);
            return new ApiResult<>(result);
        } else {
            for (ErrorResponse e : resp.errors) {
                log.warn("get job query error: error_code: {}, error_message: {}", e.code, e.message);
            }
            return new ApiResult<>(new ApiErrorException(resp.errors));
        }
    }

    @Override
    Request buildRequest(Request.Builder builder, JobQueryRequest... queryRequests) throws Exception {

        // Only the first request is used; calling with none becomes an error result.
        if (queryRequests.length == 0)
            throw new InvalidAlgorithmParameterException("At least one parameter");

        JobQueryRequest queryRequest = queryRequests[0];

        // ListJoiner joins the uid list with a comma separator into the single job_uids field,
        // rather than sending repeated form fields.
        String jobUids = ListJoiner.join(queryRequest.jobUids, ",");

        FormBody body = new FormBody.Builder()
                .add("user_uid", queryRequest.userUid.toString())
                .add("job_uids", jobUids)
                .build();

        Request request = builder
                .url(String.format("%s/%s", ApiClient.getInstance().getBaseUrl(), "jobs/query"))
                .post(body)
                .build();

        return request;
    }

    public JobQueryTask(Context context, TaskListener handler) {
        super(context, handler);
    }

}
