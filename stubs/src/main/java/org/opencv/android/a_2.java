// Stand-in for OpenCV Android's org.opencv.android.OpenCVLoader under its shortened name; hands on
// to the OpenCVLoader stand-in.
package org.opencv.android;

public class a_2 extends OpenCVLoader {

    /** initDebug() */
    public static boolean b() {
        return initDebug();
    }
}
