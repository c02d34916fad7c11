/*
 * Tests FaxUserUtils writing the service's quota and account details into the single local
 * EFaxUser row and reading them back with loadUser. Answers come from real task runs against the
 * test service for a user created by TestApp. One test also shows that saveQuota updates
 * AccountManager's cached account even when no local row exists.
 */
package app.fax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.gartaza.faxlib.Api.ProgressDialogLogger;
import com.gartaza.faxlib.Api.UserAccount;
import com.gartaza.faxlib.Api.UserDetailsTask;
import com.gartaza.faxlib.Api.UserGetQuotaResult;
import com.gartaza.faxlib.Api.UserQuotaTask;
import com.gartaza.faxlib.TestApp;

import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import app.fax.db.EFaxUser;
import app.fax2.AccountInfo;
import faxservice.FaxService;

/**
 * The local user (row 1): the quota and the account details that the service answers are stored
 * in it by FaxUserUtils and read back by loadUser.
 */
@RunWith(RobolectricTestRunner.class)
public class FaxUserUtilsTest {

    Application context;
    FaxService service;

    @Before
    public void setUp() {
        service = TestApp.init();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void saveQuotaStoresTheBalance() throws Exception {
        // The local row's id is the server user's id, and credits are granted to that id before
        // the quota is fetched.
        String uid = TestApp.newLocalUser().getUserId();
        service.grantCredits(uid, new BigDecimal("12.50"));
        UserGetQuotaResult quota = TestApp.run(new UserQuotaTask(context, new ProgressDialogLogger("test")), uid).getResult();

        FaxUserUtils.saveQuota(quota);

        EFaxUser stored = FaxUserUtils.loadUser();
        assertEquals(uid, stored.getUserId());
        // The strings keep the service's two decimals, such as 12.50, not a parsed number.
        assertEquals("12.50", stored.getCredits());
        assertEquals("5.00", stored.getFreePagesAvailable());
        assertEquals("M", stored.getFreeCreditPeriod());
        // Saving updated the existing row rather than adding one.
        assertEquals(1, new Select(Method.count()).from(EFaxUser.class).count());
    }

    /** With no local user yet, nothing is stored, but the cached account takes the quota. */
    @Test
    public void saveQuotaWithoutALocalUserStillUpdatesTheCachedAccount() throws Exception {
        // newUser makes a server user with no local row, unlike newLocalUser.
        UserGetQuotaResult quota = TestApp.run(new UserQuotaTask(context, new ProgressDialogLogger("test")), TestApp.newUser().userUid).getResult();
        // A cached account with every part null, so the quota set on it can be checked by
        // identity.
        AccountManager.getInstance().cachedUser = new AccountInfo(null, null, null, null, null, null);

        FaxUserUtils.saveQuota(quota);

        // With no local row, saveQuota creates none.
        assertNull(FaxUserUtils.loadUser());
        assertSame(quota, AccountManager.getInstance().getCachedUser().getQuota());
    }

    /** The service's non-null settings replace the stored ones; the user name is always taken. */
    @Test
    public void saveUserInfoMergesTheAccountDetails() throws Exception {
        EFaxUser user = TestApp.newLocalUser();
        UserAccount account = TestApp.run(new UserDetailsTask(context, new ProgressDialogLogger("test")), user.getUserId()).getResult();
        // Name and page size are set and email is nulled to test the merge rules.
        account.userSettings.fullName = "Alice Chan";
        account.userSettings.email = null;
        account.userSettings.pageSize = "letter";

        FaxUserUtils.saveUserInfo(context, account);

        EFaxUser stored = FaxUserUtils.loadUser();
        assertEquals("Alice Chan", stored.getFullName());
        // A null email from the service leaves the stored value, which here reads back as empty.
        assertEquals("", stored.getEmail());
        assertEquals("letter", stored.getPageSize());
        // The user name is copied from the account, not from its settings.
        assertEquals(account.username, stored.getUserName());
    }
}
