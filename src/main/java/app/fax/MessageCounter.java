/*
 * Counts rows of the Message table with DBFlow count queries, either all rows or only those whose
 * read column is false. Any exception is logged and returns 0, so a failed query reads the same as
 * an empty table.
 */
package app.fax;

import android.util.Log;

import app.fax.db.MessageColumns;
import com.gartaza.faxlib.db.Message;

import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;

public class MessageCounter {
    public static long countAllMessages() {
        try {
            long count = new Select(Method.count())
                    .from(Message.class)
                    .count();
            SQLite.select(MessageColumns.messageIdColumn);
            return count;
        } catch (Exception ex) {
            Log.e("fax852", String.valueOf(ex.getMessage()));
        }
        return 0;
    }

    /**
     * Rows whose read value is NULL do not match an SQL equality test, so they are not counted
     * here.
     */
    public static long countUnreadMessages() {
        try {
            return new Select(Method.count())
                    .from(Message.class)
                    .where(MessageColumns.readColumn.eq(Boolean.FALSE))
                    .count();
        } catch (Exception ex) {
            Log.e("fax852", String.valueOf(ex.getMessage()));
        }
        return 0;
    }
}
