// Stand-in for DBFlow 3's Select under its shortened name. from() gives a Where, which here is
// also DBFlow's From: conditions (joined by AND), ordering, and the queries that run it on the
// table's database, loading rows through the table's ModelAdapter. Values are bound parameters.
package d9;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import com.raizlabs.android.dbflow.config.FlowManager;

import i9.h_2;

public class n_2 {

    final e9.c_2[] properties;

    public n_2(e9.c_2... properties) {
        this.properties = properties;
    }

    /** from(table) */
    public <T> Where<T> c(Class<T> table) {
        return new Where<T>(this, table);
    }

    /** DBFlow's From and Where in one. */
    public static class Where<T> {
        final n_2 select;
        final Class<T> table;
        final e_2 conditions = e_2.p();
        final List<k_2> orderBys = new ArrayList<>();

        Where(n_2 select, Class<T> table) {
            this.select = select;
            this.table = table;
        }

        /** where(condition) on a From; and(condition) on a Where */
        public Where<T> o(e_2 condition) {
            conditions.n(condition);
            return this;
        }

        /** orderBy(orderBy) on a Where */
        public Where<T> o(k_2 orderBy) {
            orderBys.add(orderBy);
            return this;
        }

        /** orderBy(orderBy) on a From */
        public Where<T> m(k_2 orderBy) {
            return o(orderBy);
        }

        /** queryList() */
        public List<T> g() {
            return queryList(FlowManager.getDatabaseForTable(table).getWritableDatabase());
        }

        /** querySingle() */
        public T h() {
            return k(FlowManager.getDatabaseForTable(table).getWritableDatabase());
        }

        /** querySingle(databaseWrapper) */
        public T k(k9.g_2 databaseWrapper) {
            List<T> list = queryList(databaseWrapper);
            return list.isEmpty() ? null : list.get(0);
        }

        /** count() */
        public long c() {
            return d(FlowManager.getDatabaseForTable(table).getWritableDatabase());
        }

        /** count(databaseWrapper) */
        public long d(k9.g_2 databaseWrapper) {
            Cursor cursor = databaseWrapper.rawQuery(query("COUNT(*)"), args());
            try {
                return cursor.moveToFirst() ? cursor.getLong(0) : 0;
            } finally {
                cursor.close();
            }
        }

        // The readable names, which callers of the alias query builders use.

        public Where<T> where(e_2 condition) {
            return o(condition);
        }

        public Where<T> orderBy(k_2 orderBy) {
            return o(orderBy);
        }

        public T querySingle() {
            return h();
        }

        public List<T> queryList() {
            return g();
        }

        List<T> queryList(k9.g_2 databaseWrapper) {
            h_2<T> modelAdapter = FlowManager.h(table);
            StringBuilder columns = new StringBuilder();
            for (e9.c_2 property : select.properties) {
                columns.append(columns.length() > 0 ? "," : "").append(property.c());
            }
            Cursor cursor = databaseWrapper.rawQuery(query(columns.length() > 0 ? columns.toString() : "*"), args());
            List<T> list = new ArrayList<>();
            try {
                while (cursor.moveToNext()) {
                    T model = modelAdapter.s();
                    modelAdapter.p(cursor, model);
                    list.add(model);
                }
            } finally {
                cursor.close();
            }
            return list;
        }

        String query(String columns) {
            StringBuilder query = new StringBuilder("SELECT ").append(columns)
                    .append(" FROM ").append(FlowManager.k(table));
            if (!conditions.isEmpty()) {
                query.append(" WHERE ").append(conditions.query);
            }
            for (int i = 0; i < orderBys.size(); i++) {
                query.append(i == 0 ? " ORDER BY " : ",").append(orderBys.get(i).query());
            }
            return query.toString();
        }

        String[] args() {
            return conditions.args.toArray(new String[0]);
        }
    }
}
