// Stand-in for DBFlow 3's ForeignKeyContainer under its shortened name: the referenced model and
// its key values, kept in a model's foreign key field.
package j9;

import java.util.Map;

public class b_2<T> extends c_2<T, Map<String, Object>> {

    T model;

    public b_2(Class<T> table) {
        super(table);
    }

    /** setModel(model) */
    public void l(T model) {
        this.model = model;
    }

    /** put(property, value): keyed by the column name. */
    public void f(e9.c_2 property, Object value) {
        g(property.c().replace("`", ""), value);
    }

    /** put(key, value) */
    public void g(String key, Object value) {
        data.put(key, value);
    }
}
