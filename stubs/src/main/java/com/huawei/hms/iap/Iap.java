// Stand-in for Huawei IAP's com.huawei.hms.iap.Iap (not served by any registry here).
package com.huawei.hms.iap;

import android.content.Context;

public final class Iap {
    private Iap() { }

    /** Takes the application context or an activity, like the real overloads. */
    public static IapClient getIapClient(Context context) {
        return new IapClient();
    }
}
