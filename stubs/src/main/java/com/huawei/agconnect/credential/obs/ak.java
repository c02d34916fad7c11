// Stand-in for AGConnect core's com.huawei.agconnect.credential.obs.ak under its shortened name (not
// served by any registry here): the SDK's holder of the application context. a() = the instance,
// b() = the application Context. The real one is filled by AGConnect's init provider; this one asks the
// platform (android.app.ActivityThread.currentApplication(), which Robolectric fills too).
package com.huawei.agconnect.credential.obs;

import android.content.Context;

public final class ak {
    private static final ak INSTANCE = new ak();

    private ak() { }

    public static ak a() {
        return INSTANCE;
    }

    public Context b() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application context", e);
        }
    }
}
