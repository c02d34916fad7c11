// Stand-in for Huawei Push Kit's com.huawei.hms.push.RemoteMessage (not served by any registry here): a
// data message as HmsMessageService hands it to the app. HuaweiIapProvider only passes it on; the app's
// push receiver reads getData(), the message's data payload (the text the sender put in it, here the
// "data" extra of the delivered intent; see HmsMessageService).
package com.huawei.hms.push;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    /** The data payload, or "" when the message has none (as the real getData() gives). */
    public String getData() {
        String data = bundle.getString(HmsMessageService.EXTRA_DATA);
        return data == null ? "" : data;
    }
}
