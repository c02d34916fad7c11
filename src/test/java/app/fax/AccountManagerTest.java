/*
 * Drives AccountManager.loadUserInfo against the FaxService that TestApp.init returns, pumping the
 * main looper until the reactive chain ends. Each gate test changes one setting on the service and
 * then expects exactly one error and no value, while tearDown sets every gate back to open. The
 * first test goes through the full first-start path, creating the user through UserManager and
 * then checking the loaded AccountInfo against the rows it wrote to the database and against the
 * manager's cached account.
 */
package app.fax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.FaxDataLoader;
import com.gartaza.faxlib.Api.UserManager;
import com.gartaza.faxlib.TestApp;
import com.gartaza.faxlib.db.Message;

import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.fax.db.EFaxUser;
import app.fax2.AccountInfo;
import app.fax2.StringIds;
import app.fax2.TestDatabase;
import faxservice.FaxService;
import io.reactivex.observers.TestObserver;

/**
 * AccountManager.loadUserInfo: with the gates open it loads and stores the account; the gates on
 * the service's answer to GET service stop it for a version below the minimum (code 1000), below
 * the recommended one (code 1001), and for a service that is not available. The app is at 1.0.0.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    Application context;
    /**
     * The service object whose gates each test changes and tearDown restores.
     */
    FaxService service;

    @Before
    public void setUp() {
        // Returns the service the app is wired to, so changes to it shape what the load receives.
        service = TestApp.init();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Restores the gates to the open values, at or below the app's 1.0.0 and available with an
        // empty message, so a gate one test set does not stop a later load.
        service.setMinimumVersion("1.0");
        service.setMinimumRecommendedVersion("1.0");
        service.setAvailable(true);
        service.setAvailableMessage("");
    }

    /**
     * Subscribes, then runs pending main-looper work every 10 ms until the observer ends or 5
     * seconds pass; on timeout the observer is returned unterminated and the callers' assertions
     * fail.
     */
    TestObserver<AccountInfo> load() throws InterruptedException {
        TestObserver<AccountInfo> observer = new TestObserver<>();
        AccountManager.getInstance().loadUserInfo(context, true).subscribe(observer);
        long end = System.currentTimeMillis() + 5000;
        while (!observer.isTerminated() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return observer;
    }

    /**
     * Fails unless the load ended with no value and exactly one error, which it returns for the
     * type, code and message checks.
     */
    Throwable loadError() throws InterruptedException {
        TestObserver<AccountInfo> observer = load();
        observer.assertNoValues();
        assertEquals(1, observer.errorCount());
        return observer.errors().get(0);
    }

    /**
     * The first start's path: UserManager creates the server user and its local row, then the
     * full load (cover pages, quota, messages, details, prices, announcement) is stored.
     */
    @Test
    public void withTheGatesOpenTheAccountIsLoadedAndStored() throws InterruptedException {
        // UserManager needs an Activity, so a real one is built and brought through setup first.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<ApiResult<EFaxUser>> created = new AtomicReference<>();
        final AtomicBoolean done = new AtomicBoolean(false);
        UserManager.getOrCreateUser(activity, result -> {
            created.set(result);
            done.set(true);
        });
        // The callback runs on the main looper, so it is pumped until done is set before the
        // result is read.
        TestDatabase.runMainLooperUntil(done);
        assertTrue(created.get().isSuccess());

        // The load runs only after the user and its local row exist, which is the path the
        // overview describes.
        TestObserver<AccountInfo> observer = load();

        observer.assertNoErrors();
        AccountInfo info = observer.values().get(0);
        // The expected counts, 3 cover pages and 6 price rules, are what the service answers in
        // this setup.
        assertEquals(3, info.getCoverPages().coverPages.size());
        assertEquals(6, info.getPrice().rules.size());
        // The first cover page's file must already be downloaded and non-empty once the load
        // emits.
        assertTrue(FaxDataLoader.getCoverPageFile(AccountManager.getInstance().getContext(),
                info.getCoverPages().coverPages.get(0)).length() > 0);
        EFaxUser stored = FaxUserUtils.loadUser();
        assertEquals(created.get().getResult().getUserId(), stored.getUserId());
        assertEquals("5.00", stored.getFreePagesAvailable());
        long newest = 0;
        // The newest stored message id is found by a scan starting from 0, so with no stored
        // messages the expected last id would be 0.
        for (Message message : new Select().from(Message.class).queryList()) {
            newest = Math.max(newest, message.messageId);
        }
        assertEquals(newest, stored.getLastMessageId());
        // The emitted AccountInfo must equal the manager's cached one, so the load also fills the
        // cache.
        assertEquals(info, AccountManager.getInstance().getCachedUser());
    }

    @Test
    public void aVersionBelowTheMinimumStopsTheLoadWithCode1000() throws InterruptedException {
        // The app's 1.0.0 is below 2.0, so the load stops with code 1000.
        service.setMinimumVersion("2.0");

        Throwable error = loadError();

        // The error itself is the assertion message, so a wrong type shows what actually came
        // back.
        assertTrue(String.valueOf(error), error instanceof ErrorCodeException);
        assertEquals(1000, ((ErrorCodeException) error).getCode());
        assertEquals(context.getString(StringIds.update_kill_message), error.getMessage());
    }

    /** Versions compare part by part as numbers: 1.10.0 is above a minimum of 1.9. */
    @Test
    public void aVersionWithATwoDigitPartPassesAnOlderMinimum() throws InterruptedException {
        // A local user is created first, so only the version check decides whether the load fails.
        TestApp.newLocalUser();
        // Compared as text, 1.10.0 would sort below 1.9; a numeric compare gives 10 > 9, so the
        // load passes both gates.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "1.10.0";
        service.setMinimumVersion("1.9");
        service.setMinimumRecommendedVersion("1.9");

        load().assertNoErrors().assertValueCount(1);
    }

    @Test
    public void aVersionBelowTheRecommendedOneStopsTheLoadWithCode1001() throws InterruptedException {
        // The minimum stays at 1.0 from tearDown, so only the recommended gate, 1.0.0 < 1.5,
        // fires.
        service.setMinimumRecommendedVersion("1.5");

        Throwable error = loadError();

        assertTrue(String.valueOf(error), error instanceof ErrorCodeException);
        assertEquals(1001, ((ErrorCodeException) error).getCode());
        assertEquals(context.getString(StringIds.update_suggestion_message), error.getMessage());
    }

    @Test
    public void anUnavailableServiceStopsTheLoadWithItsMessage() throws InterruptedException {
        // The service's own message must arrive unchanged as the NetworkException's message.
        service.setAvailable(false);
        service.setAvailableMessage("The fax service is closed for maintenance.");

        Throwable error = loadError();

        assertTrue(String.valueOf(error), error instanceof NetworkException);
        assertEquals("The fax service is closed for maintenance.", error.getMessage());
    }
}
