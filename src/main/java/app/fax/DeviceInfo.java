/*
 * Reads the device's Android release string from Build.VERSION.
 */
package app.fax;

import android.os.Build;

/**
 * Facts about the device for the log and the support report.
 */
public class DeviceInfo {

    /**
     * The Android release, e.g. "14".
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
