// Stand-in for Huawei IAP's com.huawei.hms.iap.IapClient (not served by any registry here). The app only
// obtains a client (HuaweiIapProvider); it takes no payment.
package com.huawei.hms.iap;

public class IapClient {
    IapClient() { }
}
