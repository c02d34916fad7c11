// Stand-in for DBFlow 3's ModelContainerAdapter<T> under its shortened name: the members that the
// hand-written container adapters fill in. No caller writes models through a container, so the
// stand-in registers and runs none.
package j9;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.Map;

public abstract class d_2<T> {

    /** columnMap: the container key and value type of each column */
    protected final Map<String, Class> g = new HashMap<>();

    protected d_2(com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
    }

    /** bindToInsertStatement(statement, container, start) */
    public abstract void c(k9.f_2 statement, c_2<T, ?> model, int start);

    /** bindToContentValues(values, container) */
    public abstract void e(ContentValues values, c_2<T, ?> model);

    /** exists(container, databaseWrapper) */
    public abstract boolean j(c_2<T, ?> model, k9.g_2 databaseWrapper);

    /** getModelClass() */
    public abstract Class<T> l();

    /** getPrimaryConditionClause(container) */
    public abstract d9.e_2 m(c_2<T, ?> model);
}
