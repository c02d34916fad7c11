// Stand-in for DBFlow 3's sql.language.property.Property<T>: a column of one table, and the
// conditions on it (values are bound as parameters, never written into the SQL).
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.ConditionGroup;

public class Property<T> implements IProperty {

    final String name;

    public Property(Class<?> table, String name) {
        // The table argument is ignored, unlike DBFlow's Property, which keeps it.
        this.name = name;
    }

    @Override
    public String getCursorKey() {
        return "`" + name + "`";
    }

    public ConditionGroup eq(T value) {
        return ConditionGroup.eq(this, value);
    }

    /** The same as eq. */
    public ConditionGroup is(T value) {
        return eq(value);
    }
}
