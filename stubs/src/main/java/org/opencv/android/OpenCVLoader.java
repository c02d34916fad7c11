// Stand-in for OpenCV Android's org.opencv.android.OpenCVLoader (its Android native libraries do not
// run on the JVM); hands on to the openpnp loader, which loads OpenCV's native library for the JVM.
package org.opencv.android;

import android.util.Log;

public class OpenCVLoader {

    private static final String TAG = "OpenCV/StaticHelper";

    /** Loads OpenCV's native library and answers whether it loaded. */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            Log.e(TAG, "OpenCV native library could not be loaded", e);
            return false;
        }
    }
}
