// Stand-in for Huawei JOS's com.huawei.hms.jos.AppUpdateClient (not served by any registry here).
// The app store is not asked: checkAppUpdate always reports "no update" to the callback, on the main
// thread after the call returns, as the real one does after its store request (status extra
// NO_UPGRADE_INFO = 3, no "updatesdk_update_info" extra). showUpdateDialog shows nothing.
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    static final int NO_UPGRADE_INFO = 3;

    AppUpdateClient() { }

    public void checkAppUpdate(Context context, final CheckUpdateCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onUpdateInfo(new Intent().putExtra("status", NO_UPGRADE_INFO));
            }
        });
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) { }
}
