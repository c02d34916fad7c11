// Stand-in for DBFlow 3's ModelContainer under its shortened name: a model's column values kept
// by column name.
package j9;

import java.util.LinkedHashMap;
import java.util.Map;

public class c_2<T, DataClass> {

    final Class<T> table;
    final Map<String, Object> data = new LinkedHashMap<>();

    public c_2(Class<T> table) {
        this.table = table;
    }

    public Object getValue(String key) {
        return data.get(key);
    }

    /** getStringValue(key) */
    public String b(String key) {
        Object value = data.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** getIntValue(key) */
    public int c(String key) {
        Object value = data.get(key);
        return value instanceof Number ? ((Number) value).intValue() : value == null ? 0 : Integer.parseInt(value.toString());
    }

    /** getBooleanValue(key) */
    public Boolean e(String key) {
        Object value = data.get(key);
        return value == null ? null : value instanceof Boolean ? (Boolean) value : Boolean.valueOf(value.toString());
    }

    /** getLongValue(key) */
    public long i(String key) {
        Object value = data.get(key);
        return value instanceof Number ? ((Number) value).longValue() : value == null ? 0 : Long.parseLong(value.toString());
    }

    /** getInstance(value, table): the container held under a foreign key column. */
    public c_2 j(Object value, Class<?> table) {
        return value instanceof c_2 ? (c_2) value : null;
    }
}
