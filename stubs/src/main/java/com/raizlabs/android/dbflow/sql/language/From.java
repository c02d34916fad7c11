// Stand-in for DBFlow 3's sql.language.From, which Select.from gives; where and orderBy give the
// same object, which here is also DBFlow's Where: conditions (joined by AND), ordering, and the
// queries that run it on the table's database, loading rows through the table's ModelAdapter.
// Values are bound parameters.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class From<T> {

    final Select select;
    final Class<T> table;
    final ConditionGroup conditions = ConditionGroup.clause();
    final List<OrderBy> orderBys = new ArrayList<>();

    From(Select select, Class<T> table) {
        this.select = select;
        this.table = table;
    }

    public From<T> where(ConditionGroup condition) {
        conditions.and(condition);
        return this;
    }

    public From<T> orderBy(OrderBy orderBy) {
        orderBys.add(orderBy);
        return this;
    }

    public List<T> queryList() {
        return queryList(FlowManager.getDatabaseForTable(table).getWritableDatabase());
    }

    public T querySingle() {
        return querySingle(FlowManager.getDatabaseForTable(table).getWritableDatabase());
    }

    public T querySingle(DatabaseWrapper databaseWrapper) {
        // DBFlow's Where adds LIMIT 1 before a single query, but here every matching row is loaded
        // and all but the first are dropped.
        List<T> list = queryList(databaseWrapper);
        return list.isEmpty() ? null : list.get(0);
    }

    public long count() {
        return count(FlowManager.getDatabaseForTable(table).getWritableDatabase());
    }

    public long count(DatabaseWrapper databaseWrapper) {
        Cursor cursor = databaseWrapper.rawQuery(query("COUNT(*)"), args());
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    List<T> queryList(DatabaseWrapper databaseWrapper) {
        ModelAdapter<T> modelAdapter = FlowManager.getModelAdapter(table);
        StringBuilder columns = new StringBuilder();
        for (IProperty property : select.properties) {
            columns.append(columns.length() > 0 ? "," : "").append(property.getCursorKey());
        }
        Cursor cursor = databaseWrapper.rawQuery(query(columns.length() > 0 ? columns.toString() : "*"), args());
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T model = modelAdapter.newInstance();
                modelAdapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    String query(String columns) {
        StringBuilder query = new StringBuilder("SELECT ").append(columns)
                .append(" FROM ").append(FlowManager.getTableName(table));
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
