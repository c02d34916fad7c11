// Stand-in for AGConnect core's com.huawei.agconnect.datastore.core.SharedPrefUtil (not served by any
// registry here). The real one keeps values encrypted by the crypto class it is given (DefaultCrypto);
// this stand-in keeps them PLAINLY in Android SharedPreferences (file = fileName, private mode) and
// ignores the crypto class. A value may be stored as its own type or as text.
package com.huawei.agconnect.datastore.core;

import android.content.Context;

import com.huawei.agconnect.credential.obs.ak;

public final class SharedPrefUtil {
    private static final SharedPrefUtil INSTANCE = new SharedPrefUtil();

    private SharedPrefUtil() { }

    public static SharedPrefUtil getInstance() {
        return INSTANCE;
    }

    /** Returns the stored value as type, or defValue when the key is missing or unreadable. */
    public Object get(String fileName, String key, Class<?> type, Object defValue, Class<?> cryptoClass) {
        Object stored = ak.a().b().getSharedPreferences(fileName, Context.MODE_PRIVATE).getAll().get(key);
        if (stored == null) return defValue;
        if (type.isInstance(stored)) return stored;
        String text = String.valueOf(stored);
        try {
            if (type == Boolean.class) return Boolean.valueOf(text);
            if (type == Integer.class) return Integer.valueOf(text);
            if (type == Long.class) return Long.valueOf(text);
            if (type == Float.class) return Float.valueOf(text);
            if (type == String.class) return text;
        } catch (NumberFormatException e) {
            return defValue;
        }
        return defValue;
    }
}
