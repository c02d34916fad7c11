// Stand-in for Huawei Analytics Kit's com.huawei.hms.analytics.HiAnalyticsTools (not served by any
// registry here). Turning on the SDK's log does nothing, as there is no SDK behind it.
package com.huawei.hms.analytics;

public final class HiAnalyticsTools {
    private HiAnalyticsTools() { }

    public static void enableLog() { }
}
