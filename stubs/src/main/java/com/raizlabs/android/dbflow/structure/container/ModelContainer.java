// Stand-in for DBFlow 3's structure.container.ModelContainer: a model's column values kept by
// column name.
package com.raizlabs.android.dbflow.structure.container;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModelContainer<T, DataClass> {

    final Class<T> table;
    final Map<String, Object> data = new LinkedHashMap<>();

    public ModelContainer(Class<T> table) {
        this.table = table;
    }

    public Object getValue(String key) {
        return data.get(key);
    }

    public String getStringValue(String key) {
        Object value = data.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public int getIntValue(String key) {
        Object value = data.get(key);
        return value instanceof Number ? ((Number) value).intValue() : value == null ? 0 : Integer.parseInt(value.toString());
    }

    public Boolean getBooleanValue(String key) {
        Object value = data.get(key);
        return value == null ? null : value instanceof Boolean ? (Boolean) value : Boolean.valueOf(value.toString());
    }

    public long getLongValue(String key) {
        Object value = data.get(key);
        return value instanceof Number ? ((Number) value).longValue() : value == null ? 0 : Long.parseLong(value.toString());
    }

    /** The container held under a foreign key column. */
    public ModelContainer getInstance(Object value, Class<?> table) {
        // Gives null for any value that is not already a container, and ignores table. DBFlow's
        // containers instead wrap the raw value in a new container for that table.
        return value instanceof ModelContainer ? (ModelContainer) value : null;
    }
}
