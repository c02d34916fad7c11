package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

/**
 * Fetches one page of messages for a user, starting after lastId.
 */
public class MessagesQueryTask extends BaseApiTask<MessagesQueryRequest, MessagePage> {

    @Override
    ApiResult<MessagePage> parseResponse(String resultJson) throws Exception {

        log.c("get job query result: {}", resultJson);

        ApiResponse resp = gson.i(resultJson, ApiResponse.class);

        if (resp.success) {
            log.b("get job query success");

            MessagePage result = gson.l(resp.data, MessagePage.class);
            return new ApiResult<>(result);
        } else {
            for (ErrorResponse e : resp.errors) {
                log.k("get job query error: error_code: {}, error_message: {}", e.code, e.message);
            }
            return new ApiResult<>(new ApiErrorException(resp.errors));
        }
    }

    @Override
    lb.c0_2 buildRequest(lb.c0_2.a_2 builder, MessagesQueryRequest... queryRequest) throws Exception {
        if (queryRequest.length == 0)
            throw new InvalidAlgorithmParameterException("At least one parameter");

        MessagesQueryRequest request1 = queryRequest[0];

        // lastId is sent as a decimal string, for example 0 becomes "0".
        lb.t_2 body = new lb.t_2.a_2()
                .a("user_uid", request1.userUid)
                .a("last_id", String.valueOf(request1.lastId))
                .c();

        lb.c0_2 request = builder
                .k(String.format("%s/%s", ApiClient.getInstance().getBaseUrl(), "messages/query"))
                .h(body)
                .b();

        return request;
    }

    public MessagesQueryTask(Context context, TaskListener handler) {
        super(context, handler);
    }
}
