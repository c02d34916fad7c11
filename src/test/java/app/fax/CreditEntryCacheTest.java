/*
 * Checks how CreditEntryUtil caches the service's price table and cover pages in CreditEntry rows.
 * queryPrice wraps the callback API, running the main looper until the answer arrives. A second
 * price query must reuse the stored version and row rather than add a new one. The cover page
 * refresh must leave its own row with its version and its list.
 */
package app.fax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.CoverPagesResponse;
import com.gartaza.faxlib.Api.PriceQueryResult;
import com.gartaza.faxlib.Api.ProgressDialogLogger;
import com.gartaza.faxlib.TestApp;

import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.fax.db.CreditEntry;
import app.fax2.TestDatabase;

/**
 * The service's answers kept in the database: the price table in CreditEntry row 1
 * and the cover pages in row 2, both by CreditEntryUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditEntryCacheTest {

    Application context;

    @Before
    public void setUp() throws InterruptedException {
        // Wires the app to the test service; a local user is made before each query because the
        // queries run for that user.
        TestApp.init();
        context = RuntimeEnvironment.getApplication();
        TestApp.newLocalUser();
    }

    /**
     * Blocks until the callback sets done, failing inside the callback if the query did not
     * succeed, and returns the result it received.
     */
    PriceQueryResult queryPrice() throws InterruptedException {
        final AtomicReference<PriceQueryResult> result = new AtomicReference<>();
        final AtomicBoolean done = new AtomicBoolean(false);
        CreditEntryUtil.queryPrice(context, (success, priceQueryResult) -> {
            assertTrue(success);
            result.set(priceQueryResult);
            done.set(true);
        }, new ProgressDialogLogger("test"));
        TestDatabase.runMainLooperUntil(done);
        return result.get();
    }

    /** The second query sends the stored version; the service answers no change and the cache is used. */
    @Test
    public void thePriceTableIsCachedAndReusedWhileUnchanged() throws InterruptedException {
        PriceQueryResult first = queryPrice();
        // Taken between the two queries so its version and last-check time can be compared with
        // the later state.
        CreditEntry stored = CreditEntryUtil.loadPricesEntry();

        // This query carries the stored version, so the answer reused is the cached table.
        PriceQueryResult second = queryPrice();

        assertEquals(6, first.rules.size());
        // The cached row keeps the service's version string and the raw data, here containing a
        // +852 rule.
        assertEquals("prices-1", stored.getVersion());
        assertTrue(stored.getData().contains("+852"));
        assertEquals(6, second.rules.size());
        assertEquals("prices-1", second.version);
        // The last check time may stay the same or move forward, never back.
        assertFalse(CreditEntryUtil.loadPricesEntry().getLastCheck().before(stored.getLastCheck()));
        // Only the price row exists, so the second query updated it instead of inserting another.
        assertEquals(1, new Select(Method.count()).from(CreditEntry.class).count());
    }

    @Test
    public void theCoverPagesAreCachedInTheirOwnRow() throws InterruptedException {
        final AtomicReference<ApiResult<CoverPagesResponse>> answer = new AtomicReference<>();
        final AtomicBoolean done = new AtomicBoolean(false);
        // Refreshes the cover pages and reports the service's answer through the callback.
        CreditEntryUtil.refreshCreditEntry(context, result -> {
            answer.set(result);
            done.set(true);
        }, new ProgressDialogLogger("test"));
        TestDatabase.runMainLooperUntil(done);

        assertTrue(answer.get().isSuccess());
        // The three cover pages are read back from the database row, not from the answer.
        assertEquals(3, CreditEntryUtil.fetchCoverPages().coverPages.size());
        assertEquals("1", CreditEntryUtil.loadCoverPagesEntry().getVersion());
    }
}
