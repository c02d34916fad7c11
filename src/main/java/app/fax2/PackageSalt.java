package app.fax2;

import android.content.Context;

import common.StringCrypto;

public class PackageSalt {
    /**
     * Passes the package-derived salt, so the result depends on the installed package name.
     */
    public static String encrypt(Context context, String password) {
        return StringCrypto.encrypt(password, getSalt(context));
    }

    // the salt is bound to the package name
    static String getSalt(Context context) {
        return context.getPackageName() + "@SALT_PLACEHOLDER";
    }
}
