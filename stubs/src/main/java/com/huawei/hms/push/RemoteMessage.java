// Stand-in for Huawei Push Kit's com.huawei.hms.push.RemoteMessage (not served by any registry here): the
// message type HuaweiIapProvider hands to its listener; it reads no member of it.
package com.huawei.hms.push;

public class RemoteMessage {
}
