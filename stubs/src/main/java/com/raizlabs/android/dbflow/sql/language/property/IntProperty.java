// Stand-in for DBFlow 3's sql.language.property.IntProperty.
package com.raizlabs.android.dbflow.sql.language.property;

public class IntProperty extends Property<Integer> {

    public IntProperty(Class<?> table, String name) {
        super(table, name);
    }
}
