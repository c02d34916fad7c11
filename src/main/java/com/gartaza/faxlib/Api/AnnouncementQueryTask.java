/*
 * Asks the server about an announcement for one user and returns it as AnnouncementInfo.
 * buildRequest posts the user uid as a form field to announcement/Query under the client's base
 * URL. parseResponse first reads the shared ApiResponse envelope. It then either deserializes the
 * envelope's data, or logs each server error and wraps the error list in ApiErrorException.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;
import okhttp3.FormBody;
import okhttp3.Request;

public class AnnouncementQueryTask extends BaseApiTask<AnnouncementRequest, AnnouncementInfo> {

    @Override
    ApiResult<AnnouncementInfo> parseResponse(String resultJson) throws Exception {
        log.debug("get AnnouncementResult: {}", resultJson);

        ApiResponse resp = gson.fromJson(resultJson, ApiResponse.class);

        // Success depends only on the envelope flag, so a success whose data is absent gives a
        // null result, and ApiResult.isSuccess reports that as failure with no error.
        if (resp.success) {
            log.debug("get AnnouncementResult success");

            AnnouncementInfo result = gson.fromJson(resp.data, AnnouncementInfo.class);
            return new ApiResult<>(result);
        } else {
            for (ErrorResponse e : resp.errors) {
                log.warn("get AnnouncementResult error: error_code: {}, error_message: {}", e.code, e.message);
            }
            return new ApiResult<>(new ApiErrorException(resp.errors));
        }
    }

    @Override
    Request buildRequest(Request.Builder builder, AnnouncementRequest... requestBodies) throws Exception {

        // Only the first request is used and any extra ones are ignored; calling with none throws,
        // and doInBackground returns that exception as an error result.
        if (requestBodies.length == 0)
            throw new InvalidAlgorithmParameterException("At least one parameter");

        AnnouncementRequest request = requestBodies[0];

        FormBody body = new FormBody.Builder()
                .add("user_uid", request.userUid.toString())
                .build();

        Request r = builder
                .url(String.format("%s/%s", ApiClient.getInstance().getBaseUrl(), "announcement/Query"))
                .post(body)
                .build();

        return r;
    }

    public AnnouncementQueryTask(Context context, TaskListener handler) {
        super(context, handler);
    }
}
