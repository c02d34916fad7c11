// Stand-in for DBFlow 3's sql.language.Method.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public final class Method {

    private Method() {
    }

    /** COUNT(*) */
    public static IProperty count() {
        // This returns a bare IProperty, while DBFlow's count gives a Method, which is itself a
        // Property.
        return () -> "COUNT(*)";
    }
}
