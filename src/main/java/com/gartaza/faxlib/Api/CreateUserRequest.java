/*
 * Creates a new user by posting to the users endpoint and parses the reply's data into a
 * CreatedUser. The form body is empty except in one configuration: when the configured platform is
 * "H" and the configured name is "snapfax", a granted_storage_access flag read from default shared
 * preferences is sent. A successful reply yields the parsed data; otherwise the errors are logged
 * and wrapped in an ApiErrorException.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;
import android.preference.PreferenceManager;

import com.gartaza.faxlib.FaxLibManager;
import okhttp3.FormBody;
import okhttp3.Request;

public class CreateUserRequest extends BaseApiTask<Void, CreatedUser> {

    public CreateUserRequest(Context context, TaskListener listener) {
        super(context, listener);
    }

    @Override
    ApiResult<CreatedUser> parseResponse(String responseText) throws Exception {
        log.debug("create user result hide");
        ApiResponse apiResponse = gson.fromJson(responseText, ApiResponse.class);

        if (apiResponse.success) {
            log.debug("create user success");
            CreatedUser result = gson.fromJson(apiResponse.data, CreatedUser.class);

            return new ApiResult<>(result);
        } else {
            for (ErrorResponse errorResponse : apiResponse.errors) {
                log.warn("create user error: error_code: {}, error_message: {}", errorResponse.code, errorResponse.message);
            }
            return new ApiResult<>(new ApiErrorException(apiResponse.errors));
        }
    }

    @Override
    Request buildRequest(Request.Builder builder, Void... params) throws Exception {

        String url = String.format("%s/%s", ApiClient.getInstance().getBaseUrl(), "users");

        FormBody.Builder requestBuilder = new FormBody.Builder();

        if ("H".equals(FaxLibManager.getInstance().getConfig().getPlatform())
            && "snapfax".equals(FaxLibManager.getInstance().getConfig().getName())) {
            // A missing preference counts as false, so the field is sent as "0" until
            // pref_granted_storage_access has been stored as true.
            boolean hasStorageAccess = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_granted_storage_access", false);
            requestBuilder.add("granted_storage_access", hasStorageAccess ? "1" : "0");
        }

        // Outside that configuration the posted form has no fields at all.
        FormBody reqBody = requestBuilder.build();

        return builder.url(url)
                .post(reqBody)
                .build();
    }

}
