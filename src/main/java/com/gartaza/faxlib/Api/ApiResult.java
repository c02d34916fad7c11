/*
 * Holds either a result or an error, and each of the two constructors sets only one of them.
 * isSuccess needs both no error and a non-null result, so wrapping a null result gives an
 * ApiResult that is neither successful nor carries an error.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class ApiResult<T> {
    @SerializedName("error")
    private Exception error;

    @SerializedName("result")
    private T result;

    public Boolean isSuccess() {
        return this.error == null && this.result != null;
    }

    public Exception getError() {
        return error;
    }

    public T getResult() {
        return result;
    }

    public ApiResult(T result) {
        this.result = result;
    }

    public ApiResult(Exception error) {
        this.error = error;
    }
}
