/*
 * Answers whether the calling thread is the one the main Looper runs.
 */
package app.fax;

import android.os.Looper;

public class ThreadUtils {

    /**
     * True on the main (UI) thread.
     */
    public static boolean isUiThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
