// Stand-in for DBFlow 3's sql.language.property.LongProperty.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.ConditionGroup;

public class LongProperty extends Property<Long> {

    public LongProperty(Class<?> table, String name) {
        super(table, name);
    }

    /** The same as eq. */
    public ConditionGroup is(long value) {
        return eq(value);
    }
}
