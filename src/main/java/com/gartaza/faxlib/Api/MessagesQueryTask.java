/*
 * Requests a user's messages and returns the page the server sends as MessagePage. buildRequest
 * posts user_uid and lastId, the latter as the decimal last_id field, to messages/query.
 * parseResponse deserializes the envelope's data on success, or logs each server error and wraps
 * the list in ApiErrorException.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;
import okhttp3.FormBody;
import okhttp3.Request;

public class MessagesQueryTask extends BaseApiTask<MessagesQueryRequest, MessagePage> {

    @Override
    ApiResult<MessagePage> parseResponse(String resultJson) throws Exception {

        log.debug("get job query result: {}", resultJson);

        ApiResponse resp = gson.fromJson(resultJson, ApiResponse.class);

        // A success whose data is absent gives a null page, which ApiResult treats as
        // unsuccessful.
        if (resp.success) {
            log.debug("get job query success");

            MessagePage result = gson.fromJson(resp.data, MessagePage.class);
            return new ApiResult<>(result);
        } else {
            for (ErrorResponse e : resp.errors) {
                log.warn("get job query error: error_code: {}, error_message: {}", e.code, e.message);
            }
            return new ApiResult<>(new ApiErrorException(resp.errors));
        }
    }

    @Override
    Request buildRequest(Request.Builder builder, MessagesQueryRequest... queryRequest) throws Exception {
        // Only the first request is used; calling with none becomes an error result.
        if (queryRequest.length == 0)
            throw new InvalidAlgorithmParameterException("At least one parameter");

        MessagesQueryRequest messagesRequest = queryRequest[0];

        // The long is sent as decimal text, so the default lastId 0 is sent as last_id=0 and 1234
        // as last_id=1234.
        FormBody body = new FormBody.Builder()
                .add("user_uid", messagesRequest.userUid)
                .add("last_id", String.valueOf(messagesRequest.lastId))
                .build();

        Request request = builder
                .url(String.format("%s/%s", ApiClient.getInstance().getBaseUrl(), "messages/query"))
                .post(body)
                .build();

        return request;
    }

    public MessagesQueryTask(Context context, TaskListener handler) {
        super(context, handler);
    }
}
