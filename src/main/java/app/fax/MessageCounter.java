package app.fax;

import android.util.Log;

import app.fax.db.MessageColumns;
import com.gartaza.faxlib.db.Message;

public class MessageCounter {
    /**
     * Any exception is logged and 0 is returned, so 0 means either no messages or a failed count.
     */
    public static long countAllMessages() {
        try {
            long count = new d9.n_2(d9.i_2.l())
                    .c(Message.class)
                    .c();
            d9.m_2.d(MessageColumns.messageIdColumn);
            return count;
        } catch (Exception ex) {
            Log.e("fax852", String.valueOf(ex.getMessage()));
        }
        return 0;
    }

    public static long countUnreadMessages() {
        try {
            // Unread means the read column is false.
            return new d9.n_2(d9.i_2.l())
                    .c(Message.class)
                    .o(MessageColumns.readColumn.d(Boolean.FALSE))
                    .c();
        } catch (Exception ex) {
            Log.e("fax852", String.valueOf(ex.getMessage()));
        }
        return 0;
    }
}
