// Stand-in for Huawei Analytics Kit's com.huawei.hms.analytics.HiAnalyticsInstance (not served by any
// registry here). The code only holds it; it records and sends nothing.
package com.huawei.hms.analytics;

public class HiAnalyticsInstance {
    HiAnalyticsInstance() { }
}
