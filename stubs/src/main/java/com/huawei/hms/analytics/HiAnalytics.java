// Stand-in for Huawei Analytics Kit's com.huawei.hms.analytics.HiAnalytics (not served by any registry
// here). Nothing is collected or sent.
package com.huawei.hms.analytics;

import android.content.Context;

public final class HiAnalytics {
    private HiAnalytics() { }

    public static HiAnalyticsInstance getInstance(Context context) {
        return new HiAnalyticsInstance();
    }
}
