/*
 * toBundle and fromBundle are inverses: keys pass into the Bundle unchanged, so a map written with
 * one survives a trip through a Parcel and is read back with the other.
 */
package util;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries a map of Parcelable values through a Parcel as a Bundle, one entry per key.
 */
public class BundleMaps {

    /**
     * A null map gives a null Bundle.
     */
    public static Bundle toBundle(Map<String, ? extends Parcelable> map) {
        if (map == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, ? extends Parcelable> entry : map.entrySet()) {
            bundle.putParcelable(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    /**
     * valueClass supplies the class loader that reads the values back. A null Bundle gives a null
     * map.
     */
    public static <T extends Parcelable> HashMap<String, T> fromBundle(Bundle bundle, Class<T> valueClass) {
        if (bundle == null) {
            return null;
        }
        // Without this, unparcelling an app-defined Parcelable can fail to find its class.
        bundle.setClassLoader(valueClass.getClassLoader());
        HashMap<String, T> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            // cast keeps a null value as null and throws ClassCastException for a value of another
            // type; HashMap does not keep the Bundle's key order.
            map.put(key, valueClass.cast(bundle.getParcelable(key)));
        }
        return map;
    }
}
