// Stand-in for DBFlow 3's sql.language.ConditionGroup; it also stands for the single Condition
// that a Property makes. It holds SQL with ? placeholders and the values bound to them.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class ConditionGroup {

    final StringBuilder query = new StringBuilder();
    final List<String> args = new ArrayList<>();

    /** An empty group. */
    public static ConditionGroup clause() {
        return new ConditionGroup();
    }

    /** Property.eq(value): `column`=?, or IS NULL for null. */
    public static ConditionGroup eq(IProperty property, Object value) {
        ConditionGroup condition = new ConditionGroup();
        if (value == null) {
            condition.query.append(property.getCursorKey()).append(" IS NULL");
        } else {
            condition.query.append(property.getCursorKey()).append("=?");
            condition.args.add(toArg(value));
        }
        return condition;
    }

    /** Values are stored as DBFlow's converters store them: a Date as milliseconds, a Boolean as 1 or 0. */
    static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return String.valueOf(value);
    }

    public ConditionGroup and(ConditionGroup condition) {
        if (query.length() > 0) {
            query.append(" AND ");
        }
        query.append('(').append(condition.query).append(')');
        args.addAll(condition.args);
        return this;
    }

    boolean isEmpty() {
        return query.length() == 0;
    }

    /** The SQL, with ? for each value. */
    @Override
    public String toString() {
        // DBFlow's ConditionGroup writes each value into this SQL text, but here the text holds ?
        // placeholders, so it only runs together with toArgs, which DBFlow's class lacks.
        return query.toString();
    }

    public String[] toArgs() {
        return args.toArray(new String[0]);
    }
}
