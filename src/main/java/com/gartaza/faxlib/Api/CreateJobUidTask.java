/*
 * Asks the server to create a job UID. It sends the user id and a reference job UID as a form
 * POST, then unwraps the JSON envelope into a JobUidResult or an error result. The base URL comes
 * from the shared ApiClient, which must already exist.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;
import okhttp3.FormBody;
import okhttp3.Request;

public class CreateJobUidTask extends BaseApiTask<JobUidRequest, JobUidResult> {

    public static String CLASS_NAME = CreateJobUidTask.class.getName();

    public CreateJobUidTask(final Context context, final TaskListener listener) {
        super(context, listener);
    }

    @Override
    ApiResult<JobUidResult> parseResponse(final String json) throws Exception {

        // The raw JSON body is logged at debug level before parsing.
        log.debug("CreateSignStringTask: {}", json);
        final ApiResponse response = gson.fromJson(json, ApiResponse.class);
        if (response.success) {
            // The payload sits in the envelope's data field and is decoded in a second Gson pass.
            final JobUidResult result = gson.fromJson(response.data, JobUidResult.class);
            log.debug("CreateJobUIDResult -> job UID : {}", String.valueOf(result.jobUid));
            return new ApiResult<JobUidResult>(result);
        }

        log.error("CreateJobUIDResult failed");
        // A non-empty errors list becomes an ApiErrorException. A missing or empty list gives a
        // generic exception, so a failed result always carries an error.
        if (response.errors != null && response.errors.size()>0)
            return new ApiResult<JobUidResult>(new ApiErrorException(response.errors));
        else
        {
            log.error("CreateJobUIDResult failed : failed without error details");
            return new ApiResult<JobUidResult>(new Exception("Failed without error details!"));
        }
    }

    @Override
    Request buildRequest(Request.Builder builder, JobUidRequest... params) throws Exception {

        // An empty params array is rejected. Only params[0] is used, and any further requests are
        // ignored.
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }

        final JobUidRequest request = params[0];

        final FormBody body = new FormBody.Builder()
                .add("user_uid", request.userId)
                .add("ref_job_uid", request.refJobUid)
                .build();

        // With base URL B, the request goes to B/jobs/create_job_uid.
        final String url = String.format("%s/jobs/create_job_uid", ApiClient.getInstance().getBaseUrl());
        builder.url(url);
        builder.post(body);

        final Request httpRequest = builder.build();
        return httpRequest;

    }

}
