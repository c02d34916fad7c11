// Stand-in for Huawei JOS's com.huawei.hms.jos.JosApps (not served by any registry here).
package com.huawei.hms.jos;

import android.app.Activity;

public final class JosApps {
    private JosApps() { }

    public static JosAppsClient getJosAppsClient(Activity activity) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}
