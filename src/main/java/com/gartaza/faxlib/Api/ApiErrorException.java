/*
 * Exception carrying the server's error list from an unsuccessful response. Its message is that
 * list rendered as JSON by a new Gson on each call, so logging the exception shows the server's
 * codes and texts.
 */
package com.gartaza.faxlib.Api;

import java.util.List;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ApiErrorException extends Exception {

    @SerializedName("errorInfos")
    List<ErrorResponse> errorInfos;

    public ApiErrorException(List<ErrorResponse> errorInfos) {
        this.errorInfos = errorInfos;
    }

    public List<ErrorResponse> getErrorInfos() {
        return errorInfos;
    }

    @Override
    public String getMessage() {
        Gson gson = new Gson();
        return gson.toJson(errorInfos);
    }
}
