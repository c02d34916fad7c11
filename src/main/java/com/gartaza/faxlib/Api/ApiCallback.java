/*
 * Callback interface for asynchronous api work, typed by the kind of result it delivers.
 */
package com.gartaza.faxlib.Api;

/**
 * Receives the result of an api task, or of a helper that wraps one, once it is done.
 */
public interface ApiCallback<T> {

    public void onResult(ApiResult<T> result);
}
