/*
 * Each test starts from a freshly initialised app through TestApp.init. It drives one task, either
 * through TestApp.run or directly, then inspects the ApiResult's error or the task's state. The
 * first test relies on the local service answering an unknown user name with an error envelope.
 * The third test swaps the shared client's settings only for its one call and puts them back in a
 * finally block, so later tasks in the same test see the real settings again.
 */
package com.gartaza.faxlib.Api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.AsyncTask;

import com.gartaza.faxlib.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import app.fax.NetworkException;
import app.fax2.ErrorMessageExtractor;
import app.fax2.StringIds;
import settings.ServerSettings;

/**
 * How every task reports a failure: an answer whose envelope carries Errors, and a server that
 * cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseApiTaskTest {

    Application context;

    @Before
    public void setUp() {
        TestApp.init();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void anEnvelopeWithErrorsGivesApiErrorExceptionWithTheServersMessage() throws InterruptedException {
        // The local service has no account named no-such-user, so it answers with an envelope
        // whose first error is USER_NOT_FOUND. The last assertion checks that
        // ErrorMessageExtractor turns the exception into the server's own text.
        ApiResult<UserAccount> result = TestApp.run(new UserDetailsTask(context, new ProgressDialogLogger("test")), "no-such-user");

        assertFalse(result.isSuccess());
        assertTrue(result.getError() instanceof ApiErrorException);
        ErrorResponse error = ((ApiErrorException) result.getError()).getErrorInfos().get(0);
        assertEquals("USER_NOT_FOUND", error.code);
        assertEquals("The user account was not found.", ErrorMessageExtractor.getErrorMessage(result.getError()));
    }

    /** A cancelled task gets no onPostExecute; the wake lock it took is released all the same. */
    @Test
    public void aCancelledTaskReleasesItsWakeLock() throws InterruptedException {
        UserDetailsTask task = new UserDetailsTask(context, new ProgressDialogLogger("test"));
        // cancel(true) straight after execute can land before or during doInBackground; either way
        // AsyncTask then runs onCancelled instead of onPostExecute.
        task.execute("no-such-user");
        task.cancel(true);
        // Polls until the status reaches FINISHED, which AsyncTask sets only after the cancelled
        // path has run.
        TestApp.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);

        assertTrue(task.isCancelled());
        // The latest lock made through PowerManager in this test, taken to be the one the task
        // acquired.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** The settings point the client at a port where nothing listens. */
    @Test
    public void aServerThatIsDownGivesNetworkException() throws InterruptedException {
        ApiClient client = ApiClient.getInstance();
        ServerSettings settings = client.config;
        // Only getBaseUrl is overridden; every other setting comes from a ServerSettings made for
        // this context.
        client.config = new ServerSettings(context) {
            @Override
            public String getBaseUrl() {
                return "http://127.0.0.1:1";
            }
        };
        ApiResult<VersionStatus> result;
        try {
            result = TestApp.run(new ServiceGetTask(context, new ProgressDialogLogger("test")), "");
        } finally {
            // Restored even when run throws, because ApiClient is one instance shared by every
            // task.
            client.config = settings;
        }

        assertFalse(result.isSuccess());
        assertTrue(String.valueOf(result.getError()), result.getError() instanceof NetworkException);
        assertEquals(context.getString(StringIds.connectionError), ((NetworkException) result.getError()).getText());
    }
}
