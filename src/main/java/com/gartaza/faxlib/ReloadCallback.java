/*
 * Callback for the two ways a retryable load can end, generic in the loaded data type T.
 */
package com.gartaza.faxlib;

/**
 * The end of a data load that the user may retry: onLoaded with the data, or onCancel when the
 * user gives up after an error.
 */
public interface ReloadCallback<T> {
    void onLoaded(T data);

    void onCancel();
}
