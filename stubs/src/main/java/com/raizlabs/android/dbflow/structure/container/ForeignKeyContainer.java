// Stand-in for DBFlow 3's structure.container.ForeignKeyContainer: the referenced model and its
// key values, kept in a model's foreign key field.
package com.raizlabs.android.dbflow.structure.container;

import java.util.Map;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class ForeignKeyContainer<T> extends ModelContainer<T, Map<String, Object>> {

    T model;

    public ForeignKeyContainer(Class<T> table) {
        super(table);
    }

    public void setModel(T model) {
        this.model = model;
    }

    /** Keyed by the column name. */
    public void put(IProperty property, Object value) {
        put(property.getCursorKey().replace("`", ""), value);
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }
}
