/*
 * Counts the stored Message rows and those not yet read, with MessageCounter reading the database
 * set up by TestDatabase.
 */
package app.fax;

import static org.junit.Assert.assertEquals;

import com.gartaza.faxlib.db.Message;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fax2.FaxDatabase;
import app.fax2.TestDatabase;

@RunWith(RobolectricTestRunner.class)
public class MessageCounterTest {

    @Before
    public void setUp() {
        TestDatabase.init();
    }

    @Test
    public void countsAllAndUnreadMessages() {
        // A fresh database starts with no messages.
        assertEquals(0, MessageCounter.countAllMessages());
        // Stored as MessageLoader stores a page of messages; a saved id is updated, not repeated.
        FlowManager.getDatabase(FaxDatabase.class).executeTransaction(w -> {
            for (long id = 1; id <= 3; id++) {
                Message message = new Message();
                message.messageId = id;
                message.subject = "Notice " + id;
                // Only message 1 starts out read.
                message.read = id == 1;
                message.save(w);
            }
            // Saving id 2 again updates that row, marking it read, so two of three are read.
            Message again = new Message();
            again.messageId = 2;
            again.read = true;
            again.save(w);
        });

        assertEquals(3, MessageCounter.countAllMessages());
        // Of ids 1 to 3, only 3 is still unread.
        assertEquals(1, MessageCounter.countUnreadMessages());
    }
}
