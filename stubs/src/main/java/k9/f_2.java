// Stand-in for DBFlow 3's DatabaseStatement under its shortened name; hands on to Android's
// SQLiteStatement.
package k9;

import android.database.sqlite.SQLiteStatement;

public class f_2 {

    final SQLiteStatement statement;

    public f_2(SQLiteStatement statement) {
        this.statement = statement;
    }

    /** bindString(index, value) */
    public void b(int index, String value) {
        statement.bindString(index, value);
    }

    /** bindLong(index, value) */
    public void e(int index, long value) {
        statement.bindLong(index, value);
    }

    /** bindNull(index) */
    public void g(int index) {
        statement.bindNull(index);
    }

    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    public void close() {
        statement.close();
    }
}
