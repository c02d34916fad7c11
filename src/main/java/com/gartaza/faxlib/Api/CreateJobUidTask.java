package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

/**
 * Requests a new job uid for userId, sending refJobUid along with it. Only the first request
 * parameter is used.
 */
public class CreateJobUidTask extends BaseApiTask<JobUidRequest, JobUidResult> {

    public static String CLASS_NAME = CreateJobUidTask.class.getName();

    public CreateJobUidTask(final Context context, final TaskListener listener) {
        super(context, listener);
    }

    @Override
    ApiResult<JobUidResult> parseResponse(final String json) throws Exception {

        log.c("CreateSignStringTask: {}", json);
        final ApiResponse response = gson.i(json, ApiResponse.class);
        if (response.success) {
            final JobUidResult result = gson.l(response.data, JobUidResult.class);
            log.c("CreateJobUIDResult -> job UID : {}", String.valueOf(result.jobUid));
            return new ApiResult<JobUidResult>(result);
        }

        log.a("CreateJobUIDResult failed");
        // A failure without an error list gets a plain Exception, so a failed ApiResult always
        // carries an error.
        if (response.errors != null && response.errors.size()>0)
            return new ApiResult<JobUidResult>(new ApiErrorException(response.errors));
        else
        {
            log.a("CreateJobUIDResult failed : failed without error details");
            return new ApiResult<JobUidResult>(new Exception("Failed without error details!"));
        }
    }

    @Override
    lb.c0_2 buildRequest(lb.c0_2.a_2 builder, JobUidRequest... params) throws Exception {

        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }

        final JobUidRequest request = params[0];

        final lb.t_2 body = new lb.t_2.a_2()
                .a("user_uid", request.userId)
                .a("ref_job_uid", request.refJobUid)
                .c();

        // Example: the result is <base>/jobs/create_job_uid.
        final String url = String.format("%s/jobs/create_job_uid", ApiClient.getInstance().getBaseUrl());
        builder.k(url);
        builder.h(body);

        final lb.c0_2 httpRequest = builder.b();
        return httpRequest;

    }

}
