/*
 * TaskListener that only writes to the Android log under tag "w0" and shows no dialog. Each
 * lifecycle event is prefixed to the label, and progress is logged as message : progress /max.
 */
package com.gartaza.faxlib.Api;

import android.util.Log;

public class ProgressDialogLogger implements TaskListener {
    String message;

    static final String TAG = "w0";

    /**
     * The label is logged once at construction, before any callback.
     */
    public ProgressDialogLogger(String message) {
        Log.i(TAG, message);
        this.message = message;
    }

    @Override
    public void onStart() {
        Log.i(TAG, "show : " + this.message);
    }

    @Override
    public void onFinish() {
        // The finish event is logged with the prefix "init".
        Log.i(TAG, "init : " + this.message);
    }

    @Override
    public void onProgress(int progress, int max) {
        Log.i(TAG, String.format("%s : %d /%d", this.message, progress, max));
    }


    @Override
    public void dismiss() {
        Log.i(TAG, "dismiss : " + this.message);
    }
}
