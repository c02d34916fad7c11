/*
 * Drives the main screen's job list against the local fax service, from stored jobs and broadcasts
 * through to the menus and dialogs that follow them. The helpers store jobs in the database and
 * open MainActivity until its messages item is visible. They build rows through the adapter and
 * wait until their status is bound. They pull to refresh by calling the swipe layout's listener,
 * and read the messages badge and the private list state by reflection. configure swaps the app's
 * server settings to act as another flavour or platform. Many assertions wait on background loads
 * with waitFor rather than a fixed idle.
 */
package app.fax2;

import static com.gartaza.faxlib.TestApp.idle;
import static com.gartaza.faxlib.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gartaza.extrafax.R;
import com.gartaza.faxlib.Api.FlakyNetwork;
import com.gartaza.faxlib.Api.UserGetQuotaResult;
import com.gartaza.faxlib.CreateFaxJobActivity;
import com.gartaza.faxlib.FaxJobUtils;
import com.gartaza.faxlib.FaxLibManager;
import com.gartaza.faxlib.InAppActivity;
import com.gartaza.faxlib.MainActivity;
import com.gartaza.faxlib.TestApp;
import com.gartaza.faxlib.activities.ActivityMessages;
import com.gartaza.faxlib.activities.AnnouncementActivity;
import com.gartaza.faxlib.activities.FaxJobDetailActivity;
import com.gartaza.faxlib.activities.FaxJobDetailActivityTest;
import com.gartaza.faxlib.db.Message;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import app.fax.AccountManager;
import app.fax.AppBroadcasts;
import app.fax.FaxUserUtils;
import app.fax.MessageCounter;
import app.fax.db.EFaxUser;
import app.fax.db.FaxJob;
import app.fax.db.FaxRecipient;
import faxservice.FaxService;
import io.reactivex.observers.TestObserver;
import settings.ServerSettings;

/**
 * The main screen's job list (FaxJobListFragment in MainActivity, opened as the splash screen
 * opens it) against the local fax service, which greets each new user with three messages and an
 * announcement: each job of the list and its menu, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FaxJobListFragmentTest {

    /**
     * app is set in setUp. main and list are replaced on every open(), so after a reopen they
     * refer to the newest screen.
     */
    Application app;
    FaxService service;
    MainActivity main;
    FaxJobListFragment list;

    @Before
    public void setUp() throws InterruptedException {
        // The same local service instance is returned by TestApp.init, and the tests switch its
        // availability and grant credits on it.
        service = TestApp.init();
        app = RuntimeEnvironment.getApplication();
        TestApp.newLocalUser();
    }

    @After
    public void restoreService() {
        // Restored after every test, since one test leaves the service unavailable.
        service.setAvailable(true);
    }

    /** The main screen as the splash screen opens it, once its menu shows the stored messages. */
    ActivityController<MainActivity> open() throws InterruptedException {
        // setup() takes the activity through create, start and resume, as a launch does.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        main = controller.get();
        list = (FaxJobListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The messages item becomes visible only once the stored messages are shown, so this marks
        // the end of the first load.
        waitFor(() -> list.messagesMenuItem != null && list.messagesMenuItem.isVisible());
        return controller;
    }

    /** A stored job to Bob: a draft, or a finished fax; or (uploaded) one just sent. */
    static FaxJob job(String status, String subject) throws InterruptedException {
        final FaxJob job = new FaxJob();
        job.subject = subject;
        FaxRecipient bob = new FaxRecipient();
        bob.number = "+85221234567";
        bob.setFaxJob(job);
        job.getRecipients().add(bob);
        // A null status makes a real job. The account is loaded so the upload has a user, the job
        // is given the "basic" cover page, and it is uploaded through the service. That gives it a
        // server uid, and the job stays uncompleted.
        if (status == null) {
            TestObserver<AccountInfo> account = new TestObserver<>();
            AccountManager.getInstance().loadUserInfo(RuntimeEnvironment.getApplication(), true).subscribe(account);
            waitFor(account::isTerminated);
            job.coverPageId = "basic";
            FaxJobDetailActivityTest.upload(job);
            job.status = "Sent";
        } else {
            job.status = status;
            // Drafts get no uid. Any other status gets "job-" plus the subject, for example
            // "job-done" for subject "done".
            job.jobUid = "Draft".equals(status) ? null : "job-" + subject;
        }
        // Stored jobs given a status count as completed. Only the uploaded job is left incomplete,
        // so that a load asks the service about it.
        job.completed = status != null;
        AccountManager.database.executeTransaction(session -> job.save(session));
        return job;
    }

    static String recipientStatus(FaxJob job) {
        // Reads the first recipient's status from the stored job with that uid, which is where the
        // service's answer is written.
        return FaxJobUtils.findJobByUid(job.jobUid).getRecipients().get(0).status;
    }

    ListView jobs() {
        return main.findViewById(R.id.lvInbox);
    }

    /** A row of the list, once its status (looked up in the background) is bound. */
    View row(int position) throws InterruptedException {
        // Builds a new row from the adapter with no view to reuse. The status is looked up in the
        // background, so the method waits until the recipients text is filled.
        final View row = jobs().getAdapter().getView(position, null, jobs());
        waitFor(() -> ((TextView) row.findViewById(R.id.recipientsText)).length() > 0);
        return row;
    }

    /** A pull on the list: SwipeRefreshLayout hands the gesture to its listener. */
    void pull() {
        View swipe = main.findViewById(R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The count that the messages item's badge shows. */
    String badge() {
        LayerDrawable icon = (LayerDrawable) list.messagesMenuItem.getIcon();
        // The badge is a layer of the item's LayerDrawable, and its count is read from that
        // layer's private "text" field.
        return ReflectionHelpers.getField(icon.findDrawableByLayerId(IdRes.badge_layer), "text");
    }

    /** The app as built for another flavour and platform. */
    static void configure(final String name, final String platform) {
        // Replaces the settings object inside the FaxLibManager singleton, so every later read of
        // name and platform sees these values until another call replaces it.
        ReflectionHelpers.setField(FaxLibManager.getInstance(), "config", new ServerSettings(RuntimeEnvironment.getApplication()) {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getPlatform() {
                return platform;
            }
        });
    }

    /** Checks a row as a long press does. */
    void check(int position) {
        // With multiple choice on, checking an item starts the action mode, as a long press does.
        jobs().setItemChecked(position, true);
        idle();
    }

    void grantTenCredits() {
        // Credits are granted on the service side for the stored user. They show on screen only
        // once the app fetches the quota.
        service.grantCredits(FaxUserUtils.loadUser().getUserId(), BigDecimal.TEN);
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void aJobSentThroughTheServiceShowsAsSentAfterAPull() throws Exception {
        FaxJob job = job(null, "");
        open();
        // The first load asks the service once: the fax is being sent.
        waitFor(() -> "SENDING".equals(recipientStatus(job)));
        // While the fax is being sent, the status icon stays hidden.
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.statusIcon).getVisibility());

        // The pull asks the service again, and this time the service reports the fax as sent.
        pull();

        waitFor(() -> ((FaxJob) jobs().getAdapter().getItem(0)).completed);
        assertEquals("SENT", recipientStatus(job));
        ImageView icon = row(0).findViewById(R.id.statusIcon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.ic_status_ok, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The refresh indicator is cleared once the reload is done.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void onResumeTheListReloadsOnceAMinute() throws Exception {
        FaxJob job = job(null, "");
        ActivityController<MainActivity> controller = open();
        waitFor(() -> "SENDING".equals(recipientStatus(job)));
        Date first = list.lastRefreshDate;

        // Resuming within a minute of the last refresh must not reload: the date stays the same.
        controller.pause().resume();
        idle();
        assertEquals(first, list.lastRefreshDate);

        // The date is moved 61 seconds back, past the one-minute limit, so the next resume reloads
        // and picks up the sent status.
        list.lastRefreshDate = new Date(System.currentTimeMillis() - 61 * 1000L);
        controller.pause().resume();
        waitFor(() -> "SENT".equals(recipientStatus(job)));
        assertTrue(list.lastRefreshDate.after(first));
    }

    @Test
    public void theCreditsShowAsTheFlavourWants() throws Exception {
        open();
        // The default flavour shows the monthly free-credit label, with 5 free credits and 0 paid
        // credits for a new user.
        waitFor(() -> text(R.id.creditLabel).equals(app.getString(R.string.free_credits_monthly_label)));
        assertEquals("5", text(R.id.freeCreditsTextView));
        assertEquals("0", text(R.id.creditsTextView));
        // extrafax shows the credits in the drawer only.
        assertEquals(View.GONE, main.findViewById(R.id.buyCreditsLayout).getVisibility());

        // Each flavour is configured and the screen reopened. All three show the buy-credits
        // layout, but only fax852 shows the free credits and their label.
        for (String flavour : new String[]{"snapfax", "fax886", "fax852"}) {
            configure(flavour, "A");
            open();
            boolean free = flavour.equals("fax852");
            assertEquals(flavour, View.VISIBLE, main.findViewById(R.id.buyCreditsLayout).getVisibility());
            assertEquals(flavour, free ? View.VISIBLE : View.GONE, main.findViewById(R.id.freeCreditsTextView).getVisibility());
            assertEquals(flavour, free ? View.VISIBLE : View.GONE, main.findViewById(R.id.creditLabel).getVisibility());
        }
    }

    @Test
    public void settingsErrorsHideTheAddButtonAndGoWithTheDetails() throws Exception {
        // This preference is turned off before the screen opens, and the test then expects the
        // settings-error behaviour.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_fax_attachment_only", false).commit();
        FaxJob done = job("Sent", "done");
        open();

        // The no-record text shows even though one job is listed, and the add button is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.noRecordText).getVisibility());
        assertTrue(((FloatingActionButton) main.findViewById(R.id.addFaxButton)).isOrWillBeHidden());
        jobs().performItemClick(row(0), 0, 0);
        Intent details = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FaxJobDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(done.id, details.getStringExtra("faxJobId"));
        // The details screen gets the job id together with a flag marking the settings errors.
        assertTrue(details.getBooleanExtra("settingErrors", false));
    }

    @Test
    public void searchFiltersTheJobsUntilItCloses() throws Exception {
        job("Sent", "Invoice");
        job("Sent", "Contract");
        open();
        // The search item is reached through the private mMenu of the messages item, since both
        // sit in the same options menu.
        MenuItem search = ((MenuBuilder) ReflectionHelpers.getField(list.messagesMenuItem, "mMenu")).findItem(R.id.action_search);

        search.expandActionView();
        assertFalse(list.messagesMenuItem.isVisible());
        // While search is open, the messages item and the add button are hidden.
        assertTrue(((FloatingActionButton) main.findViewById(R.id.addFaxButton)).isOrWillBeHidden());
        ((SearchView) search.getActionView()).setQuery("INVO", false);
        waitFor(() -> jobs().getAdapter().getCount() == 1);
        assertEquals("Invoice", ((FaxJob) jobs().getAdapter().getItem(0)).subject);
        ((SearchView) search.getActionView()).setQuery("nobody", true);
        waitFor(() -> jobs().getAdapter().getCount() == 0);
        assertEquals(app.getString(R.string.no_search_results), text(R.id.titleText));

        search.collapseActionView();
        // Closing search brings back both jobs, the no-jobs title and the messages item.
        waitFor(() -> jobs().getAdapter().getCount() == 2);
        assertEquals(app.getString(R.string.no_fax_jobs), text(R.id.titleText));
        waitFor(() -> list.messagesMenuItem.isVisible());
    }

    @Test
    public void selectedJobsAreDeletedAndStayGoneAfterAReload() throws Exception {
        job("Draft", "draft");
        FaxJob done = job("Sent", "done");
        open();

        check(0);
        check(1);
        // The list's action mode and its callback are private to ListView, so both are read by
        // reflection. The delete item is then clicked through the callback.
        ActionMode mode = ReflectionHelpers.getField(jobs(), "mChoiceActionMode");
        // The title uses the selected-count template, here with 2.
        assertEquals(app.getString(R.string.selected_fax_job_msg_template, 2), mode.getTitle().toString());
        ((ActionMode.Callback) ReflectionHelpers.getField(jobs(), "mMultiChoiceModeCallback")).onActionItemClicked(mode, new RoboMenuItem(R.id.menuDeleteJob));
        idle();

        assertEquals(app.getString(R.string.delete_fax_job_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(0, jobs().getAdapter().getCount());
        // The jobs are removed from the database as well as from the list, and a reopened screen
        // still shows none.
        assertTrue(FaxJobUtils.listAllJobs().isEmpty());
        open();
        assertEquals(0, jobs().getAdapter().getCount());
        assertNull(FaxJobUtils.findJobByUid(done.jobUid));
    }

    @Test
    public void theAddButtonAndATapOnADraftOpenTheComposeScreen() throws Exception {
        FaxJob draft = job("Draft", "draft");
        open();

        main.findViewById(R.id.addFaxButton).performClick();
        Intent compose = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CreateFaxJobActivity.class.getName(), compose.getComponent().getClassName());
        // The add button starts a new job, so no draft id is passed.
        assertFalse(compose.hasExtra("draft_faxjobid"));

        jobs().performItemClick(row(0), 0, 0);
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CreateFaxJobActivity.class.getName(), edit.getComponent().getClassName());
        // Tapping a draft reopens it in the compose screen with its id.
        assertEquals(draft.id, edit.getStringExtra("draft_faxjobid"));

        // The compose screen may save a draft even when it is left without sending.
        job("Draft", "another");
        // Even a cancelled result reloads the list, so the draft saved meanwhile appears: two
        // rows.
        shadowOf(main).receiveResult(edit, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(2, jobs().getAdapter().getCount());
    }

    @Test
    public void buyCreditsOpensThePurchaseScreenAndItsResultShowsTheCredits() throws Exception {
        // fax852 shows the buy-credits layout, which this test clicks.
        configure("fax852", "A");
        open();

        main.findViewById(R.id.buyCreditsLayout).performClick();
        Intent purchase = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(InAppActivity.class.getName(), purchase.getComponent().getClassName());

        // The purchase screen stores the credits it bought.
        UserGetQuotaResult quota = new UserGetQuotaResult();
        quota.freeCreditsAvailable = new BigDecimal("5");
        quota.nonExpiredCredits = new BigDecimal("10");
        FaxUserUtils.saveQuota(quota);
        // The OK result makes the screen show the stored quota: the 10 paid credits.
        shadowOf(main).receiveResult(purchase, Activity.RESULT_OK, null);
        idle();
        assertEquals("10", text(R.id.creditsTextView));
    }

    @Test
    public void theJobBroadcastsAddAndReplaceRows() throws Exception {
        FaxJob done = job("Sent", "done");
        open();

        FaxJob draft = job("Draft", "draft");
        // A job-added broadcast inserts the new job without a full reload.
        AppBroadcasts.sendFaxJobAdded(app, draft);
        idle();
        assertEquals(2, jobs().getAdapter().getCount());

        done.subject = "changed";
        AccountManager.database.executeTransaction(session -> done.save(session));
        // The row's position is noted before the update, so the check can show the row was
        // replaced in place.
        int at = list.faxJobs.indexOf(FaxJobListFragment.findFaxJobById(list.faxJobs, done.jobUid));
        // The unknown uid in the same broadcast is ignored: the list keeps two jobs.
        AppBroadcasts.sendFaxJobUpdate(app, new ArrayList<>(Arrays.asList(done.jobUid, "unknown")));
        idle();
        assertEquals(2, list.faxJobs.size());
        assertEquals("changed", list.faxJobs.get(at).subject);
    }

    @Test
    public void theQuotaBroadcastsShowTheCredits() throws Exception {
        open();
        grantTenCredits();

        // A quota-refresh broadcast makes the screen fetch the quota, which now includes the 10
        // granted credits.
        AppBroadcasts.sendQuotaRefresh(app);
        waitFor(() -> text(R.id.creditsTextView).equals("10"));

        UserGetQuotaResult quota = new UserGetQuotaResult();
        quota.freeCreditsAvailable = new BigDecimal("2");
        quota.nonExpiredCredits = new BigDecimal("7");
        // Period "Y" switches the label from the monthly text to the plain free-credits label.
        quota.freeCreditsPeriod = "Y";
        AppBroadcasts.sendQuotaUpdate(app, quota);
        idle();
        assertEquals("2", text(R.id.freeCreditsTextView));
        assertEquals("7", text(R.id.creditsTextView));
        assertEquals(app.getString(R.string.free_credits_label), text(R.id.creditLabel));
    }

    @Test
    public void theMessageRateUsAndLoginBroadcasts() throws Exception {
        open();
        // The three greeting messages are all unread at first.
        waitFor(() -> badge().equals("3"));

        // Messages that came with the broadcast are counted again here.
        Message first = new Select().from(Message.class).querySingle();
        first.read = true;
        AccountManager.database.executeTransaction(session -> first.save(session));
        // The broadcast message is marked read, so the badge drops to 2.
        AppBroadcasts.sendMessageRefresh(app, new ArrayList<>(Arrays.asList(first)));
        waitFor(() -> badge().equals("2"));
        // Without any, the messages after the last one stored are loaded: here all three again.
        final EFaxUser user = FaxUserUtils.loadUser();
        // With the last message id at 0 and no messages stored, an empty broadcast, sent here with
        // its raw action, makes the app load every message after id 0: all three again.
        user.setLastMessageId(0);
        AccountManager.database.executeTransaction(session -> {
            user.update(session);
            for (Message message : new Select().from(Message.class).queryList()) {
                message.delete(session);
            }
        });
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.gartaza.extrafax.refresh_message").putParcelableArrayListExtra("simple_messages", new ArrayList<Message>()));
        waitFor(() -> badge().equals("3"));
        assertEquals(3, MessageCounter.countAllMessages());

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // The rate-us broadcast clears the show flag and stores when it was shown.
        preferences.edit().putBoolean("show_rate_us", true).commit();
        AppBroadcasts.sendRateUs(app);
        idle();
        assertFalse(preferences.getBoolean("show_rate_us", true));
        assertTrue(preferences.getLong("latest_show_rate_us_date", 0) > 0);

        // The icon is set to something else first, so the login broadcast can be seen resetting it
        // to the account icon.
        list.accountMenuItem.setIcon(R.drawable.ic_messages);
        AppBroadcasts.sendLoginRefresh(app, null);
        idle();
        // The icon resource id is read from the item's private mIconResId.
        assertEquals(R.drawable.ic_account, ReflectionHelpers.<Integer>getField(list.accountMenuItem, "mIconResId").intValue());
    }

    @Test
    public void theMessagesItemBadgesTheUnreadAndOpensTheMessages() throws Exception {
        open();
        waitFor(() -> badge().equals("3"));

        // Returns true, meaning the item was handled, and starts the messages screen for a result.
        assertTrue(list.onOptionsItemSelected(list.messagesMenuItem));
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ActivityMessages.class.getName(), opened.getComponent().getClassName());
        ActivityMessages messages = Robolectric.buildActivity(ActivityMessages.class, opened).setup().get();
        ListView messageList = messages.findViewById(R.id.message_list);
        // Tapping the first message on the messages screen is expected to leave one fewer unread.
        // Once the result returns, the badge shows 2, even for a cancelled result.
        shadowOf(messageList).performItemClick(0);
        shadowOf(main).receiveResult(opened, Activity.RESULT_CANCELED, null);

        waitFor(() -> badge().equals("2"));
    }

    @Test
    public void theAnnouncementOpensOncePerVersionAndFromTheMenu() throws Exception {
        open();
        String url = AccountManager.getInstance().getCachedUser().settings.url;
        assertTrue(list.announcementMenuItem.isVisible());
        // The announcement opens a short while after the first load, so the looper is advanced by
        // half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // It is started through the application, so it is read from the application's shadow and
        // not the activity's.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(AnnouncementActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(url, shown.getStringExtra("url"));

        // A second screen and a pull, with time for the background reload, must not show the same
        // announcement again.
        open();
        pull();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The menu item still opens it on demand, with the same url.
        assertTrue(list.onOptionsItemSelected(list.announcementMenuItem));
        assertEquals(url, shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void theAccountItemOpensNothingWithoutTheSignInScreen() throws Exception {
        open();
        assertTrue(list.accountMenuItem.isVisible());

        ((MenuItemImpl) list.accountMenuItem).invoke();
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Huawei builds have no account item.
        configure("extrafax", "H");
        open();
        assertFalse(list.accountMenuItem.isVisible());
    }

    // ---------------------------------------------------------------- rules

    /** A job still being sent is selected only after a warning; declining leaves it unchecked. */
    @Test
    public void aJobStillBeingSentIsSelectedOnlyAfterAWarning() throws Exception {
        FaxJob job = job(null, "");
        open();
        waitFor(() -> "SENDING".equals(recipientStatus(job)));

        // Checking a job that is still being sent shows a warning before the selection counts.
        check(0);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.old_fax_job_msg), shadowOf(warning).getMessage().toString());
        // Declining leaves the row unchecked in both the ListView and the adapter's own selection.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, jobs().getCheckedItemCount());
        assertEquals(0, list.faxJobAdapter.getSelected().size());

        check(0);
        // Confirming the warning selects the job.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, list.faxJobAdapter.getSelected().size());
    }

    /** A sent job whose completion is not known yet is asked about too. */
    @Test
    public void aJobOfUnknownCompletionIsSelectedOnlyAfterAWarning() throws Exception {
        final FaxJob job = job("Sent", "unknown");
        // With no uid and completed null, the job is in an unknown state, and selecting it also
        // gives the warning.
        job.jobUid = null;
        job.completed = null;
        AccountManager.database.executeTransaction(session -> job.save(session));
        open();

        check(0);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.old_fax_job_msg), shadowOf(warning).getMessage().toString());
    }

    /** The service is asked about a sent job whose completion is not known yet. */
    @Test
    public void aJobOfUnknownCompletionIsAskedAbout() throws Exception {
        final FaxJob job = job(null, "");
        // Completed null is treated as not yet known, so the load asks the service. The stored
        // value then becomes FALSE, because the fax is still being sent.
        job.completed = null;
        AccountManager.database.executeTransaction(session -> job.save(session));
        open();

        waitFor(() -> "SENDING".equals(recipientStatus(job)));
        assertEquals(Boolean.FALSE, FaxJobUtils.findJobByUid(job.jobUid).completed);
    }

    /** Without a stored user the screen still opens, with the list. */
    @Test
    public void theListOpensWithoutAStoredUser() throws Exception {
        // The stored user is deleted before the screen is built directly, so the list loads with
        // no user at all.
        AccountManager.database.executeTransaction(session -> FaxUserUtils.loadUser().delete(session));
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        idle();
        assertEquals(app.getString(R.string.no_fax_jobs), text(R.id.titleText));
    }

    /** Drafts and finished jobs are not asked about: a load with only those makes no job query. */
    @Test
    public void draftsAndFinishedJobsAreNotAskedAbout() throws Exception {
        job("Draft", "draft");
        job("Sent", "done");
        open();
        // Counts requests by path from here on, so the pull can be shown to make no job query.
        FlakyNetwork network = FlakyNetwork.install();
        grantTenCredits();

        pull();

        // The credits show once the jobs are synced.
        waitFor(() -> text(R.id.creditsTextView).equals("10"));
        // A draft and a completed job give the load nothing to ask about.
        assertEquals(0, network.requests("/jobs/query"));
        assertEquals(2, jobs().getAdapter().getCount());
    }

    /** A reload that fails shows the service's message; Retry loads again. */
    @Test
    public void aFailedReloadOffersRetry() throws Exception {
        open();
        // The service is switched off with a message, and that message is expected in the failure
        // dialog.
        service.setAvailable(false);
        service.setAvailableMessage("The service is down for maintenance.");
        // The latest dialog before the pull is remembered, so the wait ends only when a new one
        // appears.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        pull();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The service is down for maintenance.", shadowOf(failed).getMessage().toString());

        service.setAvailable(true);
        grantTenCredits();
        // Retry loads again. The credits showing as 10 prove the new load reached the service that
        // is back up.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(R.id.creditsTextView).equals("10"));
    }
}
