package com.gartaza.faxlib.Api;

import android.content.Context;

import app.fax.ListJoiner;

import java.security.InvalidAlgorithmParameterException;

/**
 * Queries several jobs of one user in a single call.
 */
public class JobQueryTask extends BaseApiTask<JobQueryRequest, JobsMap> {

    @Override
    ApiResult<JobsMap> parseResponse(String resultJson) throws Exception {
        log.c("get job query result: {}", resultJson);

        ApiResponse resp = gson.i(resultJson, ApiResponse.class);

        if (resp.success) {
            log.b("get job query success");

            JobsMap result = gson.l(resp.data, JobsMap.class);
            return new ApiResult<>(result);
        } else {
            for (ErrorResponse e : resp.errors) {
                log.k("get job query error: error_code: {}, error_message: {}", e.code, e.message);
            }
            return new ApiResult<>(new ApiErrorException(resp.errors));
        }
    }

    @Override
    lb.c0_2 buildRequest(lb.c0_2.a_2 builder, JobQueryRequest... queryRequests) throws Exception {

        // Only the first request is used, and its userUid must be non-null.
        if (queryRequests.length == 0)
            throw new InvalidAlgorithmParameterException("At least one parameter");

        JobQueryRequest queryRequest = queryRequests[0];

        // The uids are sent as one field, for example ["a","b"] becomes "a,b".
        String jobUids = ListJoiner.join(queryRequest.jobUids, ",");

        lb.t_2 body = new lb.t_2.a_2()
                .a("user_uid", queryRequest.userUid.toString())
                .a("job_uids", jobUids)
                .c();

        lb.c0_2 request = builder
                .k(String.format("%s/%s", ApiClient.getInstance().getBaseUrl(), "jobs/query"))
                .h(body)
                .b();

        return request;
    }

    public JobQueryTask(Context context, TaskListener handler) {
        super(context, handler);
    }

}
