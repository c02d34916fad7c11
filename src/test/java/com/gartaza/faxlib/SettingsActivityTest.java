/*
 * Drives the settings screen end to end under Robolectric against a fresh account on the
 * in-process fax service. Each test opens the main screen, waits for the drawer header to show
 * credits, taps a drawer item, and builds SettingsActivity from the intent that tap actually
 * started. The helpers read the preference list through its adapter, so rows are found by key, not
 * by view position, and taps and dialog clicks are followed by idling the main looper. Results are
 * confirmed on the service by running UserDetailsTask again. Tests that change the flavour or
 * platform swap the config held by the FaxLibManager singleton, and tearDown puts the original
 * back.
 */
package com.gartaza.faxlib;

import static com.gartaza.faxlib.TestApp.dialogSaying;
import static com.gartaza.faxlib.TestApp.idle;
import static com.gartaza.faxlib.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartaza.extrafax.R;
import com.gartaza.faxlib.Api.DeleteUserRequest;
import com.gartaza.faxlib.Api.ProgressDialogLogger;
import com.gartaza.faxlib.Api.UserAccount;
import com.gartaza.faxlib.Api.UserDetailsTask;
import com.gartaza.faxlib.Api.ApiResult;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.math.BigDecimal;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.fax.AccountManager;
import app.fax.FaxUserUtils;
import app.fax.LogFiles;
import app.fax.db.EFaxUser;
import app.fax2.FaxSettings;
import faxservice.FaxService;
import settings.ServerSettings;

/**
 * The settings screen as the main screen's drawer opens it, row by row, against the local fax
 * service: the account rows and their updates (PUT users), the web pages the service signs in to,
 * the about rows, the contact-us mail with the zipped logs, deleting the account, and the rows
 * that depend on the flavour, the platform and the service's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The Robolectric application for this test; all resources, preferences and started intents
     * are read through it.
     */
    final Application app = RuntimeEnvironment.getApplication();
    FaxService service;
    EFaxUser user;
    /**
     * Set by fromDrawer, or directly by the test that bypasses the drawer.
     */
    MainActivity main;
    /**
     * Kept so a test can drive the settings screen's lifecycle itself, as the contact-us test does
     * when it destroys the screen.
     */
    ActivityController<SettingsActivity> controller;
    /**
     * The config that was in place before the test, saved so tearDown can restore it after
     * configure replaces it.
     */
    ServerSettings settings;

    @Before
    public void setUp() throws InterruptedException {
        // The service must be running before newLocalUser, because that call creates the account
        // on it.
        service = TestApp.init();
        // The local user exists before any screen is built, so MainActivity finds an account when
        // it starts.
        user = TestApp.newLocalUser();
        settings = FaxLibManager.getInstance().config;
    }

    @After
    public void tearDown() {
        // The config lives on a singleton, so a flavour or platform override would otherwise leak
        // into later tests in the same JVM.
        FaxLibManager.getInstance().config = settings;
    }

    /** The flavour and platform the app is built for, as its ServerSettings names them. */
    void configure(final String name, final String platform) {
        // An anonymous subclass overrides only the name and platform; everything else comes from
        // ServerSettings as built for app.
        FaxLibManager.getInstance().config = new ServerSettings(app) {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getPlatform() {
                return platform;
            }
        };
    }

    /** The main screen with its account loaded, and the screen its drawer item starts. */
    ShadowActivity.IntentForResult fromDrawer(int itemId) throws InterruptedException {
        // setup() takes the activity through create, start and resume before the drawer is
        // touched.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        final NavigationView navigation = main.findViewById(R.id.navigation);
        // The drawer item is tapped only once the header's credits text is non-empty, which shows
        // the account has loaded.
        waitFor(() -> ((TextView) navigation.getHeaderView(0).findViewById(R.id.drawer_credits)).length() > 0);
        // performIdentifierAction returns true only when the menu item was handled.
        assertTrue(navigation.getMenu().performIdentifierAction(itemId, 0));
        idle();
        // The settings screen is started for a result, so it is taken from the for-result queue;
        // the test fails if nothing was started.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(started);
        // the same start in the list of all started screens
        assertEquals(started.intent, shadowOf(app).getNextStartedActivity());
        return started;
    }

    SettingsActivity openSettings() throws InterruptedException {
        ShadowActivity.IntentForResult started = fromDrawer(R.id.nav_settings);
        assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());
        // Building from the drawer's own intent means any extras MainActivity put on it reach
        // SettingsActivity.
        controller = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup();
        final SettingsActivity activity = controller.get();
        // The fragment's list and its adapter may appear only after setup returns, so the test
        // polls for both.
        waitFor(() -> list(activity) != null && list(activity).getAdapter() != null);
        return activity;
    }

    static SettingsActivity.SettingsFragment fragment(SettingsActivity activity) {
        // The fragment is expected in android.R.id.content; the lookup returns null before it has
        // been added.
        return (SettingsActivity.SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    static ListView list(SettingsActivity activity) {
        SettingsActivity.SettingsFragment fragment = fragment(activity);
        // Returns null while the fragment or its view does not exist yet, which lets waitFor poll
        // this safely.
        return fragment == null || fragment.getView() == null ? null : (ListView) fragment.getView().findViewById(android.R.id.list);
    }

    /** The keys of the rows on the screen, categories included, top down. */
    static List<String> rows(SettingsActivity activity) {
        ListAdapter adapter = list(activity).getAdapter();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every adapter item is a Preference; category headers are items too, so positions
            // count them.
            keys.add(((Preference) adapter.getItem(i)).getKey());
        }
        return keys;
    }

    static int position(SettingsActivity activity, String key) {
        // indexOf gives -1 for a missing key, which is turned into a failure that names the key.
        int position = rows(activity).indexOf(key);
        assertTrue(key + " is not on the screen", position >= 0);
        return position;
    }

    /** The row as the list draws it. */
    static View row(SettingsActivity activity, String key) {
        ListView list = list(activity);
        // A fresh view with no recycled convertView, so the row reflects the preference's current
        // state.
        return list.getAdapter().getView(position(activity, key), null, list);
    }

    /** The value a row shows at its end (EditTextPreferenceWithValue, ListPreferenceWithValue). */
    static String value(SettingsActivity activity, String key) {
        // Works only for rows whose layout contains R.id.preference_value; for any other row
        // findViewById returns null and this throws.
        return ((TextView) row(activity, key).findViewById(R.id.preference_value)).getText().toString();
    }

    static void tap(SettingsActivity activity, String key) {
        ListView list = list(activity);
        int position = position(activity, key);
        // Reports the tap the way a ListView does, with the drawn view, position and item id, so
        // the preference screen opens the row's dialog or runs its click action.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        // Lets posted work, such as a dialog being shown, run before the caller inspects the
        // screen.
        idle();
    }

    /** Types text into the dialog of a text row and confirms it. */
    static void edit(SettingsActivity activity, String key, String text) {
        tap(activity, key);
        // The tap has just shown the row's dialog, so the latest alert dialog is that one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditTextPreference) fragment(activity).findPreference(key)).getEditText().setText(text);
        // The positive button commits whatever text the preference's EditText holds at that
        // moment.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    UserAccount onTheService() throws InterruptedException {
        // Returns the account as the service stores it, not the app's local copy, so tests can
        // tell a saved edit from a merely displayed one.
        return TestApp.run(new UserDetailsTask(app, new ProgressDialogLogger("test")), user.getUserId()).getResult();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // "\\A" matches only at the start of input, so next() returns the whole body as one
            // token; an empty body makes next() throw NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }

    // ---------------------------------------------------------------- the jobs

    @Test
    public void theDrawerOpensTheAccountRowsAndTheUserIdIsCopied() throws InterruptedException {
        // Runs with the default config, which the assertions below treat as the extrafax flavour.
        SettingsActivity activity = openSettings();

        List<String> rows = rows(activity);
        // extrafax has no monthly plans and no backup; everything else of the account is there
        assertFalse(rows.contains("preference_category_monthly_plan"));
        assertFalse(rows.contains("web_portal_management_button"));
        assertFalse(rows.contains("backup_button"));
        for (String key : new String[]{"pref_user_id", "pref_your_name", "email", "view_fax_logs_button",
                "signin_preference", "pref_page_size", "rate_this_app_button", "faq_button", "contact_us_button",
                "credits_button", "app_version", "delete_account_button"}) {
            assertTrue(key, rows.contains(key));
        }
        // The user id row shows the user's name, not the numeric id.
        assertEquals(user.getUserName(), value(activity, "pref_user_id"));
        assertEquals(AccountManager.getInstance().getVersionLabel(), value(activity, "app_version"));
        // A new account shows A4 as its page size.
        assertEquals("A4", value(activity, "pref_page_size"));
        // the delete row is red
        assertEquals(app.getResources().getColor(R.color.delete_account_text),
                ((TextView) row(activity, "delete_account_button").findViewById(android.R.id.title)).getCurrentTextColor());

        // Tapping the id row opens a dialog whose positive button copies rather than saves.
        tap(activity, "pref_user_id");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Button copy = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.copy), copy.getText().toString());
        copy.performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user.getUserName(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // copying leaves the row as it was
        assertEquals(user.getUserName(), value(activity, "pref_user_id"));

        // Pressing home finishes the screen with RESULT_OK and update_credit_control set to true
        // in the result intent.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("update_credit_control", false));
    }

    @Test
    public void nameEmailAndPageSizeAreSavedOnTheService() throws InterruptedException {
        final SettingsActivity activity = openSettings();

        // The edit is sent to the service asynchronously, so the test polls the locally stored
        // user until the new name arrives.
        edit(activity, "pref_your_name", "Alice Smith");
        waitFor(() -> "Alice Smith".equals(FaxUserUtils.loadUser().getFullName()));
        // The service must hold the same value, not only the local database.
        assertEquals("Alice Smith", onTheService().userSettings.fullName);
        assertEquals("Alice Smith", value(activity, "pref_your_name"));
        // the sender name of new faxes follows the account's name
        assertEquals("Alice Smith", FaxSettings.load(PreferenceManager.getDefaultSharedPreferences(app)).getFrom());

        edit(activity, "email", "alice@example.com");
        waitFor(() -> "alice@example.com".equals(FaxUserUtils.loadUser().getEmail()));
        assertEquals("alice@example.com", onTheService().userSettings.email);

        tap(activity, "pref_page_size");
        // Item 1 is the second choice in the page-size list; it is stored as "letter" but shown as
        // "Letter", so the stored value and the label differ.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        waitFor(() -> "letter".equals(FaxUserUtils.loadUser().getPageSize()));
        UserAccount account = onTheService();
        assertEquals("letter", account.userSettings.pageSize);
        // each update sends the whole settings, so the earlier edits stay
        assertEquals("Alice Smith", account.userSettings.fullName);
        assertEquals("alice@example.com", account.userSettings.email);
        assertEquals("Letter", value(activity, "pref_page_size"));
    }

    @Test
    public void faxLogsOpenTheServicesSignInLinkInTheBrowser() throws Exception {
        SettingsActivity activity = openSettings();

        // The browser link needs a request to the service first, so it does not start on the tap
        // itself.
        tap(activity, "view_fax_logs_button");
        Intent browser = null;
        // Polls for up to 20 seconds, idling the looper each round so the request's callback can
        // run; each nextStarted call takes the next intent off the queue.
        long end = System.currentTimeMillis() + 20000;
        while (browser == null && System.currentTimeMillis() < end) {
            idle();
            browser = nextStarted(activity);
            Thread.sleep(10);
        }
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri link = browser.getData();
        // The link is a sign-in URL on the service carrying a token, with the target page in the
        // view parameter.
        assertTrue(link.toString(), link.toString().startsWith(service.getBaseUrl() + "/portal/login?token="));
        assertEquals("UserFaxLogs", link.getQueryParameter("view"));
        // Fetching the link checks that the token actually signs in and lands on this user's fax
        // logs page.
        String page = fetch(link.toString());
        assertTrue(page, page.contains("Fax logs"));
        assertTrue(page, page.contains(user.getUserName()));
    }

    @Test
    public void theAboutRowsOpenTheStoreTheFaqAndTheCredits() throws InterruptedException {
        SettingsActivity activity = openSettings();

        tap(activity, "rate_this_app_button");
        // The rate row opens a plain VIEW intent on the store's details page for this package.
        Intent store = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());

        tap(activity, "faq_button");
        Intent faq = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        // Only the host of the FAQ link is fixed here; the user's name travels as the user_name
        // query parameter.
        assertEquals("help-one.example", faq.getData().getAuthority());
        assertEquals(user.getUserName(), faq.getData().getQueryParameter("user_name"));

        tap(activity, "credits_button");
        Intent credits = nextStarted(activity);
        assertEquals(CreditsActivity.class.getName(), credits.getComponent().getClassName());
        // The credits page is built from the intent the row started; its text is credits_summary
        // formatted with the credits string.
        CreditsActivity page = Robolectric.buildActivity(CreditsActivity.class, credits).setup().get();
        assertEquals(app.getString(R.string.credits_summary, app.getString(R.string.credits)),
                ((TextView) page.findViewById(R.id.credits_text)).getText().toString());
        // The home arrow closes the credits page.
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());
    }

    @Test
    public void contactUsMailsTheZippedLogsThroughTheFileProvider() throws Exception {
        SettingsActivity activity = openSettings();

        tap(activity, "contact_us_button");
        // The mail is wrapped in a chooser, so the real ACTION_SEND is the chooser's EXTRA_INTENT.
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.send_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("application/zip", mail.getType());
        assertEquals(app.getString(R.string.feedback_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("ExtraFax feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is the intro, three newlines, then lines such as Account and Version, each
        // ending in a newline.
        assertTrue(body, body.startsWith(app.getString(R.string.feedback_intro) + "\n\n\n"));
        assertTrue(body, body.contains("Account: " + user.getUserName() + "\n"));
        assertTrue(body, body.contains("Version: " + AccountManager.getInstance().getVersionLabel() + "\n"));
        // Without the read grant, the app chosen to send the mail could not open the content URI
        // of the zip.
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        Uri zip = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", zip.getScheme());
        // The zip is served by the app's FileProvider, whose authority is the package name plus
        // ".fileprovider".
        assertEquals(app.getPackageName() + ".fileprovider", zip.getAuthority());
        List<String> names = new ArrayList<>();
        String log = null;
        // Reads the zip through the content resolver, as a receiving app would, collecting every
        // entry name and decoding log.txt as UTF-8.
        try (ZipInputStream in = new ZipInputStream(app.getContentResolver().openInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                names.add(entry.getName());
                if (entry.getName().equals("log.txt")) {
                    // ZipInputStream reports end of stream at the end of the current entry, so
                    // readAll reads only log.txt's bytes.
                    log = new String(readAll(in), StandardCharsets.UTF_8);
                }
            }
        }
        assertTrue(names.toString(), names.contains("log.txt"));
        // the app's own log lines, as logback wrote them to the file (the device info at the start)
        assertTrue(log, log.contains("DEBUG app.fax.LogFiles - Version: "));

        // leaving the screen clears the folder the zip was made in
        assertEquals(1, LogFiles.contactUsDir(app).list().length);
        controller.pause().stop().destroy();
        assertEquals(0, LogFiles.contactUsDir(app).list().length);
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1; a read into a non-empty buffer
     * never returns 0, so the n > 0 test ends only at end of stream.
     */
    static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void deleteAccountEmptiesTheAccountOnTheService() throws InterruptedException {
        final SettingsActivity activity = openSettings();

        // Deleting asks for confirmation first; the request is sent only after the positive button
        // is clicked.
        tap(activity, "delete_account_button");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.confirm_delete_account), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Success is reported by a dialog showing account_deleted.
        waitFor(() -> dialogSaying(app.getString(R.string.account_deleted)));

        // The same id now gets a failed result from the service.
        ApiResult<UserAccount> gone = TestApp.run(new UserDetailsTask(app, new ProgressDialogLogger("test")), user.getUserId());
        assertFalse(gone.isSuccess());
        // the account as the service now describes it: no credits, nothing to delete
        assertEquals(0, new BigDecimal(FaxUserUtils.loadUser().getFreePagesAvailable()).signum());
        assertFalse(AccountManager.getInstance().getCachedUser().getProfile().showDeleteAccount);
        // the Google sign-out screen is not in this app, so nothing else opens
        assertNull(nextStarted(activity));
    }

    @Test
    public void thePlanRowsShowForAPlanFlavourAndTheWebPortalSignsIn() throws Exception {
        // Configured before the screen opens, because the rows are chosen when the screen is
        // built.
        configure("fax852", "A");
        SettingsActivity activity = openSettings();

        List<String> rows = rows(activity);
        assertTrue(rows.contains("preference_category_monthly_plan"));
        // no plan yet: the apply row instead of the plan's dates
        assertTrue(rows.contains("apply_monthly_plan_button"));
        assertFalse(rows.contains("pref_monthly_plan_cut_off_date"));
        assertFalse(rows.contains("renew_plan_button"));
        // backup is offered outside extrafax
        assertTrue(rows.contains("backup_button"));

        // Signs in through the service just as the fax-logs row does, so the link is polled for in
        // the same way.
        tap(activity, "web_portal_management_button");
        Intent browser = null;
        long end = System.currentTimeMillis() + 20000;
        while (browser == null && System.currentTimeMillis() < end) {
            idle();
            browser = nextStarted(activity);
            Thread.sleep(10);
        }
        assertNotNull(browser);
        Uri link = browser.getData();
        // With no view parameter the portal opens its default page.
        assertNull(link.getQueryParameter("view"));
        String page = fetch(link.toString());
        assertTrue(page, page.contains("Your account"));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void anInvalidEmailIsRefusedBeforeAnyRequest() throws InterruptedException {
        SettingsActivity activity = openSettings();

        // An address with nothing after "@" is rejected.
        edit(activity, "email", "alice@");
        waitFor(() -> dialogSaying(app.getString(R.string.invalid_email)));
        // Both the row and the service still hold the empty email of a new account.
        assertEquals("", value(activity, "email"));
        assertEquals("", onTheService().userSettings.email);
    }

    @Test
    public void aFailedUpdateAsksToRetryAndCancelPutsTheOldValueBack() throws InterruptedException {
        SettingsActivity activity = openSettings();
        // the account is gone on the service, so every update fails
        assertTrue(TestApp.run(new DeleteUserRequest(app, new ProgressDialogLogger("test")), user.getUserId()).isSuccess());

        edit(activity, "pref_your_name", "Bob");
        String retry = app.getString(R.string.retry_message);
        waitFor(() -> dialogSaying(retry));
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Retry sends the update again; it fails again and shows a new dialog object, which is why
        // the wait compares it with first.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first && dialogSaying(retry));
        // Cancel gives up, and the row and the local user go back to the empty name they had
        // before.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertEquals("", value(activity, "pref_your_name"));
        assertEquals("", FaxUserUtils.loadUser().getFullName());
    }

    @Test
    public void thePlanRowsAndFaqHideWhenTheServiceAnswerSetsControl() throws InterruptedException {
        configure("fax852", "A");
        // Built directly rather than through the drawer, so the last result can be changed before
        // settings opens.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        waitFor(() -> AccountManager.getInstance().getLastResult() != null && AccountManager.getInstance().getCachedUser() != null);
        // The row choice reads control from the last result the AccountManager keeps, so setting
        // it here changes what settings shows.
        AccountManager.getInstance().getLastResult().control = true;
        // Started with a plain intent, because no drawer tap produced one here.
        controller = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup();
        final SettingsActivity activity = controller.get();
        waitFor(() -> list(activity) != null && list(activity).getAdapter() != null);

        List<String> rows = rows(activity);
        assertFalse(rows.contains("preference_category_monthly_plan"));
        assertFalse(rows.contains("faq_button"));
        assertTrue(rows.contains("contact_us_button"));
    }

    @Test
    public void onPlatformHTheStoreIsTheAppMarketAndGoogleRowsAreGone() throws InterruptedException {
        // Platform H takes the sign-in and backup rows away and moves the rate link to another
        // store scheme.
        configure("fax852", "H");
        SettingsActivity activity = openSettings();

        List<String> rows = rows(activity);
        assertFalse(rows.contains("signin_preference"));
        assertFalse(rows.contains("backup_button"));
        tap(activity, "rate_this_app_button");
        // The store link uses the appmarket scheme with the package id.
        assertEquals("appmarket://details?id=" + app.getPackageName(), nextStarted(activity).getDataString());
    }

    @Test
    public void theGoogleRowsDoNothingWithoutTheirScreens() throws InterruptedException {
        configure("fax852", "A");
        SettingsActivity activity = openSettings();

        // The sign-in and backup rows start nothing when tapped.
        tap(activity, "signin_preference");
        assertNull(nextStarted(activity));
        tap(activity, "backup_button");
        assertNull(nextStarted(activity));
        // no account is signed in: the row keeps its title and hides its note
        assertEquals(app.getString(R.string.pref_signin_title),
                ((TextView) row(activity, "signin_preference").findViewById(android.R.id.title)).getText().toString());
        // The note view is GONE, not just empty, while no account is signed in.
        assertEquals(View.GONE, row(activity, "signin_preference").findViewById(R.id.icon_text).getVisibility());
    }

    @Test
    public void withoutLogFilesTheMailGoesWithoutAttachment() throws InterruptedException {
        SettingsActivity activity = openSettings();
        // Each delete is asserted, so a file that cannot be removed fails the test instead of
        // ending up in the mail.
        for (File f : LogFiles.logDir(app).listFiles()) {
            assertTrue(f.delete());
        }

        tap(activity, "contact_us_button");
        Intent mail = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        // With no logs to zip, the type falls back to "plain/text" and no stream is attached.
        assertEquals("plain/text", mail.getType());
        assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
