package app.fax.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Date;

import app.fax2.FaxDatabase;
import app.fax2.TestDatabase;

/**
 * The single-row tables: the local user (row 1, as FaxUserUtils reads it) and the cached server
 * answers (CreditEntryUtil2's row 1, CreditEntryUtil's row 2) keep every field across a reload.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalRowsTest {

    final com.raizlabs.android.dbflow.config.b_2 database = FlowManager.d(FaxDatabase.class);

    @Before
    public void setUp() {
        TestDatabase.init();
    }

    @Test
    public void theUserRowKeepsItsQuotaAcrossSaves() {
        final EFaxUser user = new EFaxUser();
        user.setId(1L);
        user.setUserId("user-uid");
        user.setUserName("alice");
        user.setFreePagesAvailable("0");
        user.setLastMessageId(40L);
        database.d(w -> user.n(w));

        final EFaxUser loaded = new d9.n_2().c(EFaxUser.class).o(EFaxUserColumns.id.d(1L)).h();
        loaded.setCredits(new BigDecimal("12.50"));
        loaded.setFreeCredits(new BigDecimal("3"));
        loaded.setServiceEndDate(1800000000L);
        loaded.setShowPortalLink(true);
        loaded.setLastModified(new Date(1700000000000L));
        database.d(w -> loaded.n(w));

        EFaxUser reloaded = new d9.n_2().c(EFaxUser.class).o(EFaxUserColumns.id.d(1L)).h();
        assertEquals(1, new d9.n_2(d9.i_2.l()).c(EFaxUser.class).c());
        assertEquals("user-uid", reloaded.getUserId());
        assertEquals("alice", reloaded.getUserName());
        assertEquals("12.50", reloaded.getCredits());
        assertEquals("3", reloaded.getFreePagesAvailable());
        assertEquals(40L, reloaded.getLastMessageId());
        assertEquals(1800000000L, reloaded.getServiceEndDate());
        assertTrue(reloaded.isShowPortalLink());
    }

    @Test
    public void theCachedAnswersKeepTheirRows() {
        final CreditEntry prices = new CreditEntry();
        prices.setId(1L);
        prices.setData("{\"Prices\":{}}");
        prices.setVersion("v1");
        prices.setLastCheck(new Date(1700000000000L));
        final CreditEntry coverPages = new CreditEntry();
        coverPages.setId(2L);
        coverPages.setData("{\"CoverPages\":[]}");
        database.d(w -> {
            prices.save(w);
            coverPages.save(w);
        });

        CreditEntry loaded = (CreditEntry) new dbquery.QueryBuilder()
                .from(CreditEntry.class)
                .where(CreditEntryColumns.id.eq(1L))
                .querySingle();
        assertEquals("{\"Prices\":{}}", loaded.getData());
        assertEquals("v1", loaded.getVersion());
        assertEquals(new Date(1700000000000L), loaded.getLastCheck());
        CreditEntry other = new d9.n_2().c(CreditEntry.class).o(CreditEntryColumns.id.d(2L)).h();
        assertEquals("{\"CoverPages\":[]}", other.getData());
    }
}
