/*
 * Runs DBFlow async transactions against FaxDatabase and checks their listeners. Each test builds
 * a transaction, registers success and error listeners that both set a shared done flag, executes
 * it, and then drives the main looper with TestDatabase.runMainLooperUntil until the flag is set.
 * Values captured inside a listener are kept in atomic references and checked afterwards on the
 * test thread. setUp calls TestDatabase.init() before every test.
 */
package app.fax2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteConstraintException;
import android.os.Looper;

import com.gartaza.faxlib.db.Attachment;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.fax.db.FaxJob;
import app.fax.db.FaxJobColumns;

/**
 * The async transactions the app starts (SentJobSubscriber's job save, ActivityFavoriteDetails'
 * member batch, JobRecordUpdater's status merge) report through their listeners on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionListenersTest {

    /**
     * Looked up per test instance; the database comes from the test's own Application, so it
     * starts empty in every test.
     */
    final DatabaseDefinition database = FlowManager.getDatabase(FaxDatabase.class);

    @Before
    public void setUp() {
        TestDatabase.init();
    }

    /**
     * Returns the stored row with that id, or null when none was stored. It is used both inside a
     * success listener and after a failed transaction.
     */
    static FaxJob find(String id) {
        return new Select().from(FaxJob.class).where(FaxJobColumns.idColumn.eq(id)).querySingle();
    }

    @Test
    public void anAsyncTransactionCallsItsSuccessListenerOnTheMainThreadOnceStored() throws Exception {
        final FaxJob job = new FaxJob();
        final AtomicBoolean done = new AtomicBoolean();
        final AtomicReference<FaxJob> storedWhenCalled = new AtomicReference<>();
        database.beginTransactionAsync(w -> job.save(w))
                .success(transaction -> {
                    // Proves the listener was posted to the main thread rather than run on the
                    // transaction's queue thread.
                    assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
                    // Read inside the listener, so the later check shows the row was already
                    // stored when success was reported.
                    storedWhenCalled.set(find(job.id));
                    done.set(true);
                })
                .error((transaction, error) -> done.set(true))
                .build()
                .execute();

        TestDatabase.runMainLooperUntil(done);
        assertEquals(job.id, storedWhenCalled.get().id);
    }

    @Test
    public void aFailedTransactionCallsItsErrorListenerAndStoresNothing() throws Exception {
        final FaxJob job = new FaxJob();
        final Attachment unnamed = new Attachment();
        // name is NOT NULL in the Attachment table.
        unnamed.name = null;
        // Linking the attachment to the job puts both saves in one transaction: the job's insert
        // runs first, and the attachment's insert then breaks the constraint.
        unnamed.setFaxJob(job);
        final AtomicBoolean done = new AtomicBoolean();
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        database.beginTransactionAsync(w -> {
                    job.save(w);
                    unnamed.save(w);
                })
                .success(transaction -> done.set(true))
                .error((transaction, error) -> {
                    failure.set(error);
                    done.set(true);
                })
                .build()
                .execute();

        TestDatabase.runMainLooperUntil(done);
        // The constraint error reaches the error listener unchanged. The job row, saved earlier in
        // the same transaction, is absent, so the whole transaction was rolled back.
        assertTrue(failure.get() instanceof SQLiteConstraintException);
        assertNull(find(job.id));
    }
}
