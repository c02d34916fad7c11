package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

/**
 * Asks the server whether there is an announcement for one user.
 */
public class AnnouncementQueryTask extends BaseApiTask<AnnouncementRequest, AnnouncementInfo> {

    @Override
    ApiResult<AnnouncementInfo> parseResponse(String resultJson) throws Exception {
        log.c("get AnnouncementResult: {}", resultJson);

        ApiResponse resp = gson.i(resultJson, ApiResponse.class);

        if (resp.success) {
            log.b("get AnnouncementResult success");

            AnnouncementInfo result = gson.l(resp.data, AnnouncementInfo.class);
            return new ApiResult<>(result);
        } else {
            for (ErrorResponse e : resp.errors) {
                log.k("get AnnouncementResult error: error_code: {}, error_message: {}", e.code, e.message);
            }
            return new ApiResult<>(new ApiErrorException(resp.errors));
        }
    }

    @Override
    lb.c0_2 buildRequest(lb.c0_2.a_2 builder, AnnouncementRequest... requestBodies) throws Exception {

        // Only the first request is used. Its userUid must be non-null, because toString is called
        // on it.
        if (requestBodies.length == 0)
            throw new InvalidAlgorithmParameterException("At least one parameter");

        AnnouncementRequest request = requestBodies[0];

        lb.t_2 body = new lb.t_2.a_2()
                .a("user_uid", request.userUid.toString())
                .c();

        lb.c0_2 r = builder
                .k(String.format("%s/%s", ApiClient.getInstance().getBaseUrl(), "announcement/Query"))
                .h(body)
                .b();

        return r;
    }

    public AnnouncementQueryTask(Context context, TaskListener handler) {
        super(context, handler);
    }
}
