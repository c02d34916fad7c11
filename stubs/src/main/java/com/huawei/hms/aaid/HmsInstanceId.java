// Stand-in for Huawei Push Kit's com.huawei.hms.aaid.HmsInstanceId (not served by any registry here).
// Nothing leaves the process: getToken hands back a token that this stand-in makes, one per process,
// the same for every caller, as the push service would for one app instance. The app id is not checked
// (the app ships no agconnect-services.json, so appconfig.ConfigManager gives null for it).
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private static final String TOKEN = "standin-hms-token-" + UUID.randomUUID().toString().replace("-", "");

    private HmsInstanceId() { }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        return TOKEN;
    }
}
