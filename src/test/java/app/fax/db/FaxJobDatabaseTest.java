/*
 * Round-trips fax jobs through the DBFlow database: recipients and attachments are linked by
 * foreign keys and read back through the job. The tests save related rows in a transaction and
 * reload with the same select the compose screen uses. The first test checks fields, filtering by
 * owning job and attachment ordering. The second checks that saving the job alone stores changes
 * to loaded recipients, and that deleting it removes them.
 */
package app.fax.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gartaza.faxlib.db.Attachment;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import app.fax2.FaxDatabase;
import app.fax2.TestDatabase;

@RunWith(RobolectricTestRunner.class)
public class FaxJobDatabaseTest {

    /**
     * Used to open write transactions; every save and delete below goes through executeTransaction
     * on it.
     */
    final DatabaseDefinition database = FlowManager.getDatabase(FaxDatabase.class);

    @Before
    public void setUp() {
        // Runs before each test, so both tests start from the test database setup.
        TestDatabase.init();
    }

    /** The query CreateFaxJobActivity.loadFaxJob runs. */
    static FaxJob loadFaxJob(String faxJobId) {
        // Returns null when no job has that id; the delete test relies on this to prove the job
        // row is gone.
        return new Select().from(FaxJob.class).where(FaxJobColumns.idColumn.eq(faxJobId)).querySingle();
    }

    static FaxRecipient recipient(FaxJob job, String name, String number) {
        FaxRecipient recipient = new FaxRecipient();
        recipient.name = name;
        recipient.number = number;
        // Links the recipient to its job by foreign key only; it is not added to the job's
        // in-memory recipient list.
        recipient.setFaxJob(job);
        return recipient;
    }

    static Attachment attachment(FaxJob job, String name, long order) {
        Attachment attachment = new Attachment();
        attachment.name = name;
        // Attachments are sorted by this value when read back, not by insertion order.
        attachment.order = order;
        attachment.setFaxJob(job);
        return attachment;
    }

    @Test
    public void aJobReadsItsRecipientsAndAttachmentsBackThroughTheirForeignKeys() {
        final FaxJob job = new FaxJob();
        job.status = "Sent";
        job.jobUid = "server-uid-1";
        job.reference = "REF-7";
        // A fixed timestamp, so the equality check after reload compares exact milliseconds.
        job.scheduleDate = new Date(1700000000000L);
        job.enableSchedule = true;
        final FaxJob other = new FaxJob();
        final FaxRecipient alice = recipient(job, "Alice", "+85212345678");
        final FaxRecipient bob = recipient(job, "Bob", "+85287654321");
        // A recipient of a different job. It must not appear in the first job's recipients, and
        // the second job must see exactly one.
        final FaxRecipient carol = recipient(other, "Carol", "+85200000000");
        // Created and saved with the larger order first, so reading first.pdf at index 0 proves
        // the reload sorts by order rather than by insertion.
        final Attachment second = attachment(job, "second.pdf", 2000L);
        final Attachment first = attachment(job, "first.pdf", 1000L);
        // All rows are written in one transaction, and the jobs before their children, so the
        // foreign keys point at saved job rows.
        database.executeTransaction(w -> {
            job.save(w);
            other.save(w);
            alice.save(w);
            bob.save(w);
            carol.save(w);
            second.save(w);
            first.save(w);
        });

        FaxJob loaded = loadFaxJob(job.id);
        assertEquals("server-uid-1", loaded.jobUid);
        assertEquals("REF-7", loaded.reference);
        // createdAt is compared as the saved instance holds it, so it must survive the round trip
        // unchanged.
        assertEquals(job.createdAt, loaded.createdAt);
        assertEquals(job.scheduleDate, loaded.scheduleDate);
        assertTrue(loaded.enableSchedule);
        assertEquals(2, loaded.getRecipients().size());
        assertTrue(loaded.getRecipients().contains(alice));
        assertTrue(loaded.getRecipients().contains(bob));
        // Attachments come back in their stored order.
        assertEquals("first.pdf", loaded.getAttachments().get(0).name);
        assertEquals("second.pdf", loaded.getAttachments().get(1).name);
        assertEquals(1, loadFaxJob(other.id).getRecipients().size());
    }

    @Test
    public void savingAJobStoresItsRecipientsAndDeletingItRemovesThem() {
        final FaxJob job = new FaxJob();
        final FaxRecipient recipient = recipient(job, "Alice", "+85212345678");
        // Unlike the helper alone, this also puts the recipient in the job's list, which is how
        // job.save writes it.
        job.getRecipients().add(recipient);
        database.executeTransaction(w -> job.save(w));

        // A status update changes the recipients in memory and saves only the job.
        final FaxJob loaded = loadFaxJob(job.id);
        // Changes are made on the reloaded copy, and only the job is saved. A fresh reload then
        // proves the recipient's fields were stored along with the job.
        FaxRecipient stored = loaded.getRecipients().get(0);
        stored.status = "SENT";
        stored.completed = true;
        stored.endOn = new Date(1700000100000L);
        stored.pagesSent = 3;
        loaded.completed = true;
        database.executeTransaction(w -> loaded.save(w));

        FaxRecipient reloaded = loadFaxJob(job.id).getRecipients().get(0);
        assertEquals("SENT", reloaded.status);
        assertTrue(reloaded.completed);
        assertEquals(new Date(1700000100000L), reloaded.endOn);
        assertEquals(3, reloaded.pagesSent);

        // Deleting the job alone is expected to remove its recipients: the count over all
        // FaxRecipient rows must drop to zero.
        database.executeTransaction(w -> loaded.delete(w));
        assertNull(loadFaxJob(job.id));
        assertEquals(0, new Select(Method.count()).from(FaxRecipient.class).count());
    }
}
