package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

/**
 * Cancels one job of one user and returns the server's CancelInfo.
 */
public class JobCancelTask extends BaseApiTask<UserJobIds, CancelInfo> {
    @Override
    ApiResult<CancelInfo> parseResponse(String resultJson) throws Exception {
        // Unlike the other tasks, this one does not log the response body.
        log.b("create user result hide");

        ApiResponse resp = gson.i(resultJson, ApiResponse.class);

        if (resp.success) {
            log.b("create user success");

            CancelInfo result = gson.l(resp.data, CancelInfo.class);
            return new ApiResult<>(result);
        } else {
            for (ErrorResponse e : resp.errors) {
                log.k("create user error: error_code: {}, error_message: {}", e.code, e.message);
            }
            return new ApiResult<>(new ApiErrorException(resp.errors));
        }
    }

    @Override
    lb.c0_2 buildRequest(lb.c0_2.a_2 builder, UserJobIds... userJobIds) throws Exception {

        // Only the first id pair is used. An empty argument list ends the task with an error
        // result.
        if (userJobIds.length == 0)
            throw new InvalidAlgorithmParameterException("At least one parameter");

        String url = String.format("%s/%s", ApiClient.getInstance().getBaseUrl(), "jobs/cancel");

        UserJobIds ids = userJobIds[0];

        lb.t_2 body = new lb.t_2.a_2()
                .a("user_uid", ids.userId)
                .a("job_uid", ids.jobId)
                .c();

        lb.c0_2 request = builder
                .k(url)
                .h(body)
                .b();

        return request;
    }

    public JobCancelTask(Context context, TaskListener handler) {
        super(context, handler);
    }
}
