/*
 * Carries an ExportTask's results back to the screen that started it.
 */
package com.belmeza.scannerlib;

import android.os.Bundle;

/**
 * Receives what an ExportTask produced, on the main thread: "images" with the loaded pages under
 * "images", or "filename" with the saved PDF's path under "filename".
 */
public interface ResultCallback {

    /**
     * taskId names the finished task and data holds its result under the key described above.
     */
    void onResult(String taskId, Bundle data);

    void log(String tag, String message);
}
