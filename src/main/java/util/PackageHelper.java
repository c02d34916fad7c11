/*
 * Wraps PackageManager look-ups so that a missing package never reaches the caller as an
 * exception.
 */
package util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Package manager look-ups.
 */
public final class PackageHelper {

    private PackageHelper() {
    }

    /**
     * The application entry of an installed package, with what flags asks for (GET_META_DATA
     * fills metaData). An unknown package gives an empty entry, whose metaData is null.
     */
    public static ApplicationInfo getApplicationInfo(PackageManager packageManager, String packageName, int flags) {
        try {
            return packageManager.getApplicationInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            // The empty entry's fields keep their defaults, packageName included as null, so
            // callers test what they read instead of catching an exception.
            return new ApplicationInfo();
        }
    }
}
