/*
 * Exercises the app's push handling under Robolectric: each test builds a JSON message and
 * delivers it through the service named in the intent's component. It then waits for the stored
 * data, the main screen, the notification manager or the preferences to change. Setup installs a
 * TestScheduler as the computation scheduler, so the handlers' 10 second delay passes only when
 * push advances it, and teardown removes it. sentJob first registers and uploads a job with the
 * fax service, so status and query pushes have a known job uid to act on.
 */
package com.gartaza.faxlib;

import static com.gartaza.faxlib.TestApp.idle;
import static com.gartaza.faxlib.TestApp.latestDialog;
import static com.gartaza.faxlib.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.gartaza.extrafax.R;
import com.gartaza.faxlib.Api.CreateJobUidTask;
import com.gartaza.faxlib.Api.JobUidRequest;
import com.gartaza.faxlib.Api.ProgressDialogLogger;
import com.gartaza.faxlib.Api.UploadFilesRequest;
import com.gartaza.faxlib.activities.SimpleMessageDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import app.fax.AccountManager;
import app.fax.FaxUserUtils;
import app.fax.MessageCounter;
import app.fax.RateUsPrompt;
import app.fax.db.EFaxUser;
import app.fax.db.FaxJob;
import app.fax.db.FaxRecipient;
import faxservice.FaxService;
import app.fax2.AccountInfo;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import pushservice.PushServer;

/**
 * Push messages delivered by the push service's stand-in to the service the manifest declares,
 * each handled by the app as its type says, with the main screen open: job statuses, a job query,
 * new messages, a notification, a quota refresh, a new token; the rating prompt after a completed
 * send; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PushUpdatesTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Virtual time: nothing scheduled on the computation scheduler runs until advanceTimeBy moves
     * this clock.
     */
    final TestScheduler clock = new TestScheduler();
    FaxService service;
    EFaxUser user;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        // the handlers wait 10 seconds (computation scheduler) before they act
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // init returns the fax service object that the tests use to grant credits and read back
        // device tokens.
        service = TestApp.init();
        user = TestApp.newLocalUser();
    }

    @After
    public void tearDown() {
        // Removing the handler gives later tests the normal computation scheduler again.
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    /** Delivers a data message {Type, Data} as the push service does, and lets the handlers' 10 seconds pass. */
    void push(String type, String data) {
        // data is inserted without quotes, so it must itself be JSON: an object, or null for
        // CLEAR. For type SYNC and data {} the body is {"Type":"SYNC","Data":{}}.
        deliver(PushServer.messageIntent(app, "{\"Type\":\"" + type + "\",\"Data\":" + data + "}"));
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
    }

    void deliver(Intent intent) {
        try {
            // The component class is loaded by name and must be a Service; a missing class fails
            // the test with an AssertionError. startCommand(0, 1) passes no flags and start id 1.
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    void openMain() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // Waits until the free credits text is non-empty, which these tests take as the sign that
        // the screen has loaded its account data.
        waitFor(() -> ((TextView) main.findViewById(R.id.freeCreditsTextView)).length() > 0);
    }

    /** A job sent to the service to these numbers and stored as sent, as the send leaves it. */
    FaxJob sentJob(String... numbers) throws Exception {
        FaxJob job = new FaxJob();
        job.coverPageId = "basic";
        job.from = "Alice";
        for (String number : numbers) {
            FaxRecipient recipient = new FaxRecipient();
            recipient.number = number;
            recipient.name = "Bob";
            recipient.setFaxJob(job);
            job.getRecipients().add(recipient);
        }
        ProgressDialogLogger logger = new ProgressDialogLogger("test");
        JobUidRequest uidRequest = new JobUidRequest();
        uidRequest.userId = user.getUserId();
        uidRequest.refJobUid = job.id;
        // The server uid comes from the service, and status and query pushes name the job by it.
        job.jobUid = TestApp.run(new CreateJobUidTask(app, logger), uidRequest).getResult().jobUid;
        TestObserver<AccountInfo> account = new TestObserver<>();
        // The user info must finish loading before the upload, because the upload is given the
        // price of the cached user.
        AccountManager.getInstance().loadUserInfo(app, true).subscribe(account);
        waitFor(account::isTerminated);
        assertTrue(TestApp.run(new UploadFilesRequest(app, logger, AccountManager.getInstance().getCachedUser().getPrice()), job).isSuccess());
        // Saving the job with status Sent lets findJobByUid, which stored uses, return it.
        job.status = "Sent";
        AccountManager.database.executeTransaction(s -> job.save(s));
        return job;
    }

    /** A JobsMap with one job whose recipients have these statuses, version 3 and final. */
    static String statuses(FaxJob job, String... numberAndStatus) {
        StringBuilder recipients = new StringBuilder();
        // Arguments come in number, status pairs, so i steps by 2, and an odd count reads past the
        // end and throws. For the single pair +1 and SENT, the recipients part is
        // "+1":{"Status":"SENT","Version":3,"Completed":true}.
        for (int i = 0; i < numberAndStatus.length; i += 2) {
            recipients.append(i == 0 ? "" : ",").append('"').append(numberAndStatus[i]).append("\":{\"Status\":\"")
                    .append(numberAndStatus[i + 1]).append("\",\"Version\":3,\"Completed\":true}");
        }
        return "{\"Jobs\":{\"" + job.jobUid + "\":{\"JobUID\":\"" + job.jobUid + "\",\"Recipients\":{" + recipients + "}}}}";
    }

    static FaxJob stored(FaxJob job) {
        return FaxJobUtils.findJobByUid(job.jobUid);
    }

    FaxJob shownInTheList() {
        // Reads the first inbox row, which these tests take to be their one sent job.
        return (FaxJob) ((ListView) main.findViewById(R.id.lvInbox)).getAdapter().getItem(0);
    }

    static String statusOf(FaxJob job) {
        StringBuilder all = new StringBuilder();
        for (FaxRecipient recipient : job.getRecipients()) {
            all.append(recipient.number).append('=').append(recipient.status).append(' ');
        }
        // Gives number=status for each recipient, separated by spaces and with the trailing space
        // trimmed, for example +1=SENT +2=ERROR.
        return all.toString().trim();
    }

    SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void aPushWithTwoJobStatusesUpdatesBothRecipientsAndTheList() throws Exception {
        FaxJob job = sentJob("+85221234567", "+85221234569");
        openMain();
        // The last dialog before the push is kept so that the final check shows no new dialog,
        // such as the rating prompt, appeared.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        push("SYNC", statuses(job, "+85221234567", "SENT", "+85221234569", "ERROR"));

        // The stored job and the list row are checked separately, since the push must update each
        // of them.
        waitFor(() -> stored(job).completed);
        assertEquals("+85221234567=SENT +85221234569=ERROR", statusOf(stored(job)));
        waitFor(() -> shownInTheList().completed);
        assertEquals("+85221234567=SENT +85221234569=ERROR", statusOf(shownInTheList()));
        // not all sent: no rating prompt
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aJobQueryPushAsksTheServiceForTheNamedJobs() throws Exception {
        FaxJob job = sentJob("+85221234567");
        openMain();

        // CreatedOn is sent in seconds, hence the millisecond clock divided by 1000.
        push("JOB_QUERY", "{\"Jobs\":[{\"JobUID\":\"" + job.jobUid + "\",\"Completed\":false}],\"CreatedOn\":"
                + System.currentTimeMillis() / 1000 + "}");

        // the service moves a job on at each query: first to sending
        waitFor(() -> "SENDING".equals(shownInTheList().getRecipients().get(0).status));
        assertEquals("+85221234567=SENDING", statusOf(stored(job)));
    }

    @Test
    public void aMessagePushStoresTheNewMessages() throws Exception {
        openMain();
        // the start loads the three messages the service has for a new user
        waitFor(() -> MessageCounter.countAllMessages() == 3);
        long unread = MessageCounter.countUnreadMessages();
        long last = FaxUserUtils.loadUser().getLastMessageId();

        // PreviousID equals the stored last id and the one new message has id last + 1, so the
        // update follows on directly: with a last id of 3 it adds message 4.
        push("MESSAGE_UPDATE", "{\"PreviousID\":" + last + ",\"LastID\":" + (last + 1)
                + ",\"Messages\":[{\"ID\":" + (last + 1) + ",\"Title\":\"New prices\",\"Message\":\"From May.\",\"CreatedOn\":1700000000}]}");

        waitFor(() -> MessageCounter.countUnreadMessages() == unread + 1);
        assertEquals(last + 1, FaxUserUtils.loadUser().getLastMessageId());
    }

    @Test
    public void theStartMakesTheNotificationChannel() {
        // No screen is opened here, so the channel named importance must already exist after
        // TestApp.init.
        NotificationChannel channel = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("importance");
        assertEquals(app.getString(R.string.notification_channel_name), channel.getName().toString());
        assertEquals(app.getString(R.string.notification_channel_description), channel.getDescription());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertTrue(channel.shouldVibrate());
    }

    @Test
    public void aNotificationPushPostsANotificationThatOpensTheDialog() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        push("NOTIFICATION", "{\"Title\":\"Service notice\",\"Message\":\"Faxes to +61 are delayed.\"}");

        // The handler posts the notification itself, so no activity needs to be open for it.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("importance", notification.getChannelId());
        assertEquals("Service notice", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Faxes to +61 are delayed.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The notification's content intent is replayed into SimpleMessageDialog, which shows the
        // title and message as an alert.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        SimpleMessageDialog screen = Robolectric.buildActivity(SimpleMessageDialog.class, opened).setup().get();
        AlertDialog dialog = latestDialog();
        assertEquals("Service notice", shadowOf(dialog).getTitle().toString());
        assertEquals("Faxes to +61 are delayed.", shadowOf(dialog).getMessage().toString());
        // Pressing the positive button finishes the screen and leaves no notification posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    /** Two notifications not yet tapped: each opens the dialog with its own title and message. */
    @Test
    public void eachNotificationOpensItsOwnMessage() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        push("NOTIFICATION", "{\"Title\":\"First\",\"Message\":\"One\"}");
        push("NOTIFICATION", "{\"Title\":\"Second\",\"Message\":\"Two\"}");

        // Each notification's saved intent must carry its own title and message extras, so the
        // second push must not overwrite the first one's intent.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(notification.extras.getString(Notification.EXTRA_TITLE), opened.getStringExtra("title"));
            assertEquals(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString(), opened.getStringExtra("message"));
        }
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void aClearPushReloadsTheQuotaFromTheService() throws Exception {
        openMain();
        // A new user starts with 0 credits shown. The service then grants 7, which the app learns
        // of only through the CLEAR push.
        assertEquals("0", ((TextView) main.findViewById(R.id.creditsTextView)).getText().toString());
        service.grantCredits(user.getUserId(), new BigDecimal("7"));

        // CLEAR carries no data, so null is sent as the Data value.
        push("CLEAR", "null");

        waitFor(() -> "7".equals(((TextView) main.findViewById(R.id.creditsTextView)).getText().toString()));
        // Compared with compareTo, since the stored credits string may carry a different scale
        // than 7.
        assertEquals(0, new BigDecimal(FaxUserUtils.loadUser().getCredits()).compareTo(new BigDecimal("7")));
    }

    @Test
    public void aNewTokenReachesTheService() throws Exception {
        // The token intent goes through deliver rather than push, so no clock advance happens; the
        // upload to the service is awaited instead.
        deliver(PushServer.tokenIntent(app, "token-1"));

        waitFor(() -> "token-1".equals(service.deviceTokenOf(user.getUserId())));
        assertEquals("token-1", FaxUserUtils.loadUser().getToken());
        // The gcm_token key is removed from the preferences once the token has been sent for the
        // existing user.
        waitFor(() -> !preferences().contains("gcm_token"));
    }

    @Test
    public void aCompletedSendPromptsForARatingOnTheMainScreen() throws Exception {
        FaxJob job = sentJob("+85221234567");
        openMain();

        // Every recipient ends SENT, which is the case that brings up the rating prompt.
        push("SYNC", statuses(job, "+85221234567", "SENT"));

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Rate this app".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        // The positive button opens the store page for this package with ACTION_VIEW, counts one
        // rate click and turns the show_rate_us flag off.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
        assertEquals(1, preferences().getLong("click_rate_us_count", 0));
        assertFalse(preferences().getBoolean("show_rate_us", true));
    }

    // ---------------------------------------------------------------- rules

    /**
     * A payload that is not JSON, has no type or an unknown type is dropped and the next one is
     * handled; statuses older than the stored ones are not applied.
     */
    @Test
    public void badPayloadsAreDroppedAndOlderStatusesIgnored() throws Exception {
        FaxJob job = sentJob("+85221234567");
        openMain();
        // With Completed set to false, the job now holds SENDING at version 3, the baseline for
        // the checks that follow.
        push("SYNC", statuses(job, "+85221234567", "SENDING").replace("\"Completed\":true", "\"Completed\":false"));
        waitFor(() -> "+85221234567=SENDING".equals(statusOf(stored(job))));

        // A body that is not JSON and one with no Type are delivered directly, without moving the
        // clock.
        deliver(PushServer.messageIntent(app, "not json"));
        deliver(PushServer.messageIntent(app, "{\"Data\":{}}"));
        push("UNKNOWN", "{}");
        // Version 2 is older than the stored 3, so SENT must not replace SENDING.
        push("SYNC", statuses(job, "+85221234567", "SENT").replace("\"Version\":3", "\"Version\":2"));
        // This notification comes last, so once it is posted every earlier message has been
        // handled; waiting for it and then idling makes the final status check cover them all.
        push("NOTIFICATION", "{\"Title\":\"After\",\"Message\":\"still handled\"}");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        idle();
        assertEquals("+85221234567=SENDING", statusOf(stored(job)));
    }

    /** A token that comes before the user exists is kept for the start to send. */
    @Test
    public void aTokenWithoutAUserIsKept() {
        EFaxUser local = FaxUserUtils.loadUser();
        // Deleting the stored user makes the token arrive with no user to send it for.
        AccountManager.database.executeTransaction(s -> local.delete(s));
        deliver(PushServer.tokenIntent(app, "token-2"));
        // The token waits in the default preferences under gcm_token.
        assertEquals("token-2", preferences().getString("gcm_token", null));
        assertNull(FaxUserUtils.loadUser());
    }

    /** The prompt is due 30 days after it was last shown, and never after three rate clicks. */
    @Test
    public void theRatingPromptIsDueAfterThirtyDaysAndBeforeThreeRateClicks() {
        // One day is 24 × 3600 × 1000 = 86,400,000 ms.
        long day = 24L * 3600 * 1000;
        // Each pair is days since last shown and rate clicks. 29 days is too soon, 31 days with 0
        // or 2 clicks is due, and 31 days with 3 clicks is not.
        long[][] lastShownDaysAgoAndClicks = {{29, 0}, {31, 0}, {31, 3}, {31, 2}};
        boolean[] due = {false, true, false, true};
        for (int i = 0; i < due.length; i++) {
            // Preferences are cleared each round, so show_rate_us is absent unless this round's
            // prompt sets it, and the default false then reads as not due.
            preferences().edit().clear()
                    .putLong("latest_show_rate_us_date", System.currentTimeMillis() - lastShownDaysAgoAndClicks[i][0] * day)
                    .putLong("click_rate_us_count", lastShownDaysAgoAndClicks[i][1]).commit();
            RateUsPrompt.promptRateUsIfDue(app);
            assertEquals("case " + i, due[i], preferences().getBoolean("show_rate_us", false));
        }
    }
}
