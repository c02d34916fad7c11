/*
 * Exercises the user calls on the local fax service. Each test makes its own users, runs a task
 * through TestApp.run and reads the ApiResult. The FaxService returned by TestApp.init is kept so
 * a test can change server state directly, as grantCredits does before the transfer. The settings
 * test goes through UserInfoSync with a callback instead. It pumps the main looper until the
 * callback fires, then checks both the server's copy and the local database row.
 */
package com.gartaza.faxlib.Api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gartaza.faxlib.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.fax.AccountManager;
import app.fax.FaxUserUtils;
import app.fax.UserInfoSync;
import app.fax.db.EFaxUser;
import app.fax2.TestDatabase;
import faxservice.FaxService;

/**
 * The user calls (POST users, GET users/{uid}, GET users/{uid}/quota, PUT users, POST
 * users/transfer, POST users/DeleteAccount) through the app's tasks, against the local fax
 * service.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTasksTest {

    Application context;
    FaxService service;

    @Before
    public void setUp() {
        service = TestApp.init();
        context = RuntimeEnvironment.getApplication();
    }

    ProgressDialogLogger logger() {
        return new ProgressDialogLogger("test");
    }

    /**
     * Shortcut for reading a user's quota, used to check the receiving side of a transfer.
     */
    UserGetQuotaResult quota(String userUid) throws InterruptedException {
        return TestApp.run(new UserQuotaTask(context, logger()), userUid).getResult();
    }

    @Test
    public void createUserRequestMakesAUserWithATransferCode() throws InterruptedException {
        ApiResult<CreatedUser> result = TestApp.run(new CreateUserRequest(context, logger()));

        assertTrue(result.isSuccess());
        assertFalse(result.getResult().userUid.isEmpty());
        // Expects one capital letter, a dash, eight word characters, a dash and three more, for
        // example X-ab12cd34-xyz; the username itself is the failure message.
        assertTrue(result.getResult().username, result.getResult().username.matches("[A-Z]-\\w{8}-\\w{3}"));
    }

    @Test
    public void userDetailsTaskReadsTheAccount() throws InterruptedException {
        CreatedUser user = TestApp.newUser();

        ApiResult<UserAccount> result = TestApp.run(new UserDetailsTask(context, logger()), user.userUid);

        assertTrue(result.isSuccess());
        assertEquals(user.username, result.getResult().username);
        // A new account on this service has page size a4 and shows the delete-account option.
        assertEquals("a4", result.getResult().userSettings.pageSize);
        assertTrue(result.getResult().showDeleteAccount);
    }

    @Test
    public void userQuotaTaskReadsTheFreeCredits() throws InterruptedException {
        CreatedUser user = TestApp.newUser();

        ApiResult<UserGetQuotaResult> result = TestApp.run(new UserQuotaTask(context, logger()), user.userUid);

        assertTrue(result.isSuccess());
        // A new user starts with 5 free credits on period M and no non-expired credits. compareTo
        // keeps the check independent of BigDecimal scale.
        assertEquals(0, new BigDecimal("5").compareTo(result.getResult().freeCreditsAvailable));
        assertEquals("M", result.getResult().freeCreditsPeriod);
        assertEquals(0, BigDecimal.ZERO.compareTo(result.getResult().nonExpiredCredits));
    }

    /** The settings screen's path: UserInfoSync.updateSettings runs UpdateUserInfoRequest (PUT users). */
    @Test
    public void updatedSettingsReachTheServerAndTheLocalUser() throws InterruptedException {
        CreatedUser created = TestApp.newUser();
        // The local user row must exist first: the update request is built from it, and the test
        // later reads it back through FaxUserUtils.loadUser.
        final EFaxUser user = new EFaxUser();
        user.setId(1L);
        user.setUserId(created.userUid);
        user.setUserName(created.username);
        user.setToken("push-token");
        user.setFullName("");
        user.setEmail("");
        user.setPageSize("a4");
        // Saved in a transaction on the app's database so that loadUser finds it later.
        AccountManager.database.executeTransaction(w -> user.save(w));
        UserSettings settings = new UserSettings();
        settings.fullName = "Alice Chan";
        settings.email = "alice@example.com";
        settings.pageSize = "letter";

        // The callback runs while the main looper is pumped, so its result and a done flag go into
        // atomics that the test reads afterwards.
        final AtomicReference<ApiResult<Boolean>> result = new AtomicReference<>();
        final AtomicBoolean done = new AtomicBoolean(false);
        UserInfoSync.updateSettings(context, UserInfoSync.buildUpdateRequest(user), settings, apiResult -> {
            result.set(apiResult);
            done.set(true);
        });
        // Runs main-looper work until the callback sets done; without this the assertions would
        // run before the PUT has answered.
        TestDatabase.runMainLooperUntil(done);

        assertTrue(result.get().getResult());
        // Reads the settings back with a separate details call, so the check does not rest on what
        // the callback reported.
        UserSettings onServer = TestApp.run(new UserDetailsTask(context, logger()), created.userUid).getResult().userSettings;
        assertEquals("Alice Chan", onServer.fullName);
        assertEquals("alice@example.com", onServer.email);
        assertEquals("letter", onServer.pageSize);
        // The local row must carry the new values too; email is checked only on the server.
        EFaxUser local = FaxUserUtils.loadUser();
        assertEquals("Alice Chan", local.getFullName());
        assertEquals("letter", local.getPageSize());
    }

    @Test
    public void transferCreditsRequestMovesCreditsToAnotherUser() throws InterruptedException {
        CreatedUser from = TestApp.newUser();
        CreatedUser to = TestApp.newUser();
        // Gives the sender 20 credits directly on the service, so the transfer has credits to
        // move.
        service.grantCredits(from.userUid, new BigDecimal("20"));
        TransferData transfer = new TransferData();
        transfer.userUid = from.userUid;
        transfer.toUsername = to.username;
        transfer.credits = new BigDecimal("7.5");

        ApiResult<QuotaResponse> result = TestApp.run(new TransferCreditsRequest(context, logger()), transfer);

        assertTrue(result.isSuccess());
        // 20 minus 7.5 leaves 12.5 on the sender, taken from the transfer's own response. The
        // receiver's 7.5 is read through a separate quota call.
        assertEquals(0, new BigDecimal("12.5").compareTo(result.getResult().quota.nonExpiredCredits));
        assertEquals(0, new BigDecimal("7.5").compareTo(quota(to.userUid).nonExpiredCredits));
    }

    @Test
    public void deleteUserRequestRemovesTheAccount() throws InterruptedException {
        CreatedUser user = TestApp.newUser();

        ApiResult<DeleteUserResult> result = TestApp.run(new DeleteUserRequest(context, logger()), user.userUid);

        assertTrue(result.isSuccess());
        // After deletion the response carries an empty username and zero credits, and a later
        // details call for the same uid fails.
        assertEquals("", result.getResult().userDetails.username);
        assertEquals(0, BigDecimal.ZERO.compareTo(result.getResult().quota.nonExpiredCredits));
        assertFalse(TestApp.run(new UserDetailsTask(context, logger()), user.userUid).isSuccess());
    }
}
