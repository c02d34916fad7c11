/*
 * Robolectric tests that start the app from its launcher intent against the local FaxService that
 * TestApp.init() returns, and follow what the start screen does next. start() builds
 * SplashScreenActivity and waits until it either queues the next activity or shows one of its own
 * alert dialogs. It then hands back the queued intent, which some tests use to build MainActivity
 * and read its navigation header. The tests change the service's minimum version and availability
 * to force the error dialogs, and restoreService puts both back after every test. The splash field
 * is shared with dialogShowing, which tells this screen's dialogs from others.
 */
package com.gartaza.faxlib.activities;

import static com.gartaza.faxlib.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gartaza.extrafax.R;
import com.gartaza.faxlib.Api.ProgressDialogLogger;
import com.gartaza.faxlib.Api.UserDetailsTask;
import com.gartaza.faxlib.MainActivity;
import com.gartaza.faxlib.TestApp;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


import app.fax.AccountManager;
import app.fax.FaxUserUtils;
import app.fax.db.EFaxUser;
import faxservice.FaxService;

/**
 * The start-up chain from the launcher intent, against the local fax service: a new user reaches
 * the main screen, a later start finds the same user, and the account load's error dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * The service tests change before starting. Its settings outlive a single test, so they are
     * reset in restoreService.
     */
    FaxService service;
    Application app;

    @Before
    public void setUp() {
        service = TestApp.init();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Runs after every test, even a failing one, so the next test starts against an available
     * service that accepts version 1.0.
     */
    @After
    public void restoreService() {
        service.setMinimumVersion("1.0");
        service.setAvailable(true);
    }

    /**
     * The start screen that start() or a test last built; dialogShowing matches dialog contexts
     * against it.
     */
    SplashScreenActivity splash;

    /**
     * True when an alert dialog of the start screen other than previous is showing (a dialog that
     * an earlier test's background work opens on its own screen doesn't count).
     */
    boolean dialogShowing(AlertDialog previous) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || dialog == previous || !dialog.isShowing()) {
            return false;
        }
        // The dialog's context may be wrapped around the activity, for example for a theme. Base
        // contexts are unwrapped until the splash is found or a context is no longer a
        // ContextWrapper.
        Context context = dialog.getContext();
        while (context != splash && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == splash;
    }

    /** Starts the launcher activity; returns the screen it opens, or null when it shows a dialog. */
    Intent start() throws InterruptedException {
        // The package's real launcher intent is used, so the splash gets the same action and
        // categories as a start from the home screen.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        // peekNextStartedActivity leaves the intent queued for the line below. When only a dialog
        // appeared, getNextStartedActivity returns null, which the error tests assert.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || dialogShowing(null));
        return shadowOf(app).getNextStartedActivity();
    }

    static TextView header(MainActivity main, int id) {
        // The credit and notice labels live in the first header view of the navigation drawer, not
        // in the activity's own layout.
        return (TextView) ((NavigationView) main.findViewById(R.id.navigation)).getHeaderView(0).findViewById(id);
    }

    @Test
    public void aNewUserReachesTheMainScreenWithTheirCredits() throws Exception {
        Intent next = start();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra(MainActivity.ARG_READONLY, false));
        EFaxUser user = FaxUserUtils.loadUser();
        assertNotNull(user);
        // Loads the stored user's details from the service by id. This checks that the account
        // created during start-up exists on the service side too.
        assertTrue(TestApp.run(new UserDetailsTask(app, new ProgressDialogLogger("test")), user.getUserId()).isSuccess());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A fresh account on the local service shows 0 paid credits and 5 free ones.
        assertEquals("Credits: 0", header(main, R.id.drawer_credits).getText().toString());
        assertEquals("Free credits: 5", header(main, R.id.drawer_free_credits).getText().toString());
    }

    @Test
    public void aLaterStartRestoresTheSameUser() throws Exception {
        start();
        final EFaxUser user = FaxUserUtils.loadUser();

        // The local row goes, as after a reinstall; the id kept on shared storage brings it back.
        AccountManager.database.executeTransaction(session -> user.delete(session));
        assertNull(FaxUserUtils.loadUser());
        Intent next = start();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The user restored after the row was deleted has the same id as before.
        assertEquals(user.getUserId(), FaxUserUtils.loadUser().getUserId());
    }

    /** Leaving the start screen while its chain runs (the privacy link in a browser) and coming back opens the main screen once. */
    @Test
    public void comingBackDuringTheStartOpensTheMainScreenOnce() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup();
        splash = controller.get();
        // Pause, stop, restart, start and resume stand in for leaving the screen and coming back
        // while the start chain is still running.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || dialogShowing(null));
        Intent next = shadowOf(app).getNextStartedActivity();
        // About two seconds of idling (100 passes of 20 ms) gives a second, duplicate start time
        // to arrive. The assertNull below then proves there is none.
        for (int i = 0; i < 100; i++) {
            TestApp.idle();
            Thread.sleep(20);
        }

        assertFalse(dialogShowing(null));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void belowTheMinimumVersionOnlyTheForcedUpdateIsOffered() throws Exception {
        // A minimum of 2.0 puts the app below it. After the test, restoreService sets the minimum
        // back to 1.0.
        service.setMinimumVersion("2.0");

        assertNull(start());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.update_kill_message), shadowOf(dialog).getMessage().toString());
        // The negative button is hidden, so the forced-update dialog offers no way to skip the
        // update.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void serviceUnavailableOffersRetryThenTheReadOnlyMainScreenWhoseRetryLoads() throws Exception {
        service.setAvailable(false);
        service.setAvailableMessage("The service is down for maintenance.");

        assertNull(start());
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The service is down for maintenance.", shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(R.string.retry), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Retry makes another attempt, which fails again and shows a new dialog. Passing the first
        // dialog as previous keeps it from satisfying the wait.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialogShowing(dialog));
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);

        // The negative button of the second dialog gives up and opens MainActivity in read-only
        // mode.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The click only posts the start to the main looper. Idling runs it so the intent is
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(MainActivity.ARG_READONLY, false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // In read-only mode the drawer shows its notice.
        assertEquals(View.VISIBLE, header(main, R.id.drawer_notice).getVisibility());

        // the job list's own load fails too; with the service back, its Retry loads the account
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != again && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The service must be back before Retry is pressed, or the load would fail a third time.
        service.setAvailable(true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The notice is hidden once the account loads, and the credits then show the fresh
        // account's 0.
        waitFor(() -> header(main, R.id.drawer_notice).getVisibility() == View.GONE);
        assertEquals("Credits: 0", header(main, R.id.drawer_credits).getText().toString());
    }
}
