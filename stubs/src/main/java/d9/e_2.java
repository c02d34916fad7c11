// Stand-in for DBFlow 3's ConditionGroup under its shortened name; it also stands for the single
// Condition that a Property makes. It holds SQL with ? placeholders and the values bound to them.
package d9;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class e_2 {

    final StringBuilder query = new StringBuilder();
    final List<String> args = new ArrayList<>();

    /** clause(): an empty group */
    public static e_2 p() {
        return new e_2();
    }

    /** Property.eq(value): `column`=?, or IS NULL for null. */
    public static e_2 eq(e9.c_2 property, Object value) {
        e_2 condition = new e_2();
        if (value == null) {
            condition.query.append(property.c()).append(" IS NULL");
        } else {
            condition.query.append(property.c()).append("=?");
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

    /** and(condition) */
    public e_2 n(e_2 condition) {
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
        return query.toString();
    }

    public String[] toArgs() {
        return args.toArray(new String[0]);
    }
}
