/*
 * Sends faxes end to end under Robolectric against a local FaxService that TestApp.init starts,
 * with the ComposeScreen and TestApp helpers driving the compose screen and waiting on background
 * work. Each scenario opens the compose screen, either from the main list or from a stored draft,
 * and builds a job. It then presses the send button and, through send, waits for the new dialog
 * that ends the send. The stored job is compared with the service's own job and quota records.
 * FlakyNetwork injects refused connections and lost answers per path, and one test swaps Rx's
 * computation scheduler, which tearDown restores.
 */
package com.gartaza.faxlib;

import static com.gartaza.faxlib.ComposeScreen.*;
import static com.gartaza.faxlib.TestApp.idle;
import static com.gartaza.faxlib.TestApp.latestDialog;
import static com.gartaza.faxlib.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gartaza.extrafax.R;
import com.gartaza.faxlib.Api.CreateJobUidTask;
import com.gartaza.faxlib.Api.FlakyNetwork;
import com.gartaza.faxlib.Api.JobUidRequest;
import com.gartaza.faxlib.Api.PriceQueryResult;
import com.gartaza.faxlib.Api.PriceQueryTask;
import com.gartaza.faxlib.Api.StringPair;
import com.gartaza.faxlib.Api.UploadFilesRequest;
import com.gartaza.faxlib.Api.JobInfo;
import com.gartaza.faxlib.Api.JobQueryRequest;
import com.gartaza.faxlib.Api.JobQueryTask;
import com.gartaza.faxlib.Api.ProgressDialogLogger;
import com.gartaza.faxlib.Api.UserGetQuotaResult;
import com.gartaza.faxlib.Api.UserQuotaTask;
import com.gartaza.faxlib.activities.FaxJobDetailActivity;
import com.gartaza.faxlib.db.Attachment;
import com.google.android.material.navigation.NavigationView;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import app.adapter.FaxJobAdapter.RowType;
import app.fax.AttachmentUtils;
import app.fax.ByteSizeFormatter;
import app.fax.CountryCodeResolver;
import app.fax.CreditEntryUtil;
import app.fax.DateUtil;
import app.fax.FaxUserUtils;
import app.fax.db.FaxJob;
import app.fax.db.FaxRecipient;
import app.fax2.AccountInfo;
import app.fax2.FaxJobListFragment;
import app.fax.AccountManager;
import faxservice.FaxService;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * Sending a fax with the compose screen's send button (the FAB), against the local fax service:
 * the send from the main screen's job list and back, each refusal, a lost answer followed up with
 * job queries, and the job followed to its result on refresh; then the rules they rest on (the
 * order of the checks, and the cost the app computes against what the service charges).
 */
@RunWith(RobolectricTestRunner.class)
public class SendFaxTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can grant credits directly on the service, outside the app.
     */
    FaxService service;
    /**
     * main and composeStarted are set by composeFromTheList and read by backToTheList, drawer and
     * the list helpers, so those helpers need composeFromTheList to have run first.
     */
    MainActivity main;
    ShadowActivity.IntentForResult composeStarted;

    @Before
    public void setUp() throws Exception {
        ComposeScreen.setUp();
        service = TestApp.init();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Clears the computation scheduler handler that aLostAnswerIsFollowedUpWithJobQueries
        // installs, so later tests run on Rx's default scheduler again.
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    // ---------------------------------------------------------------- the screens

    /** The main screen with its account loaded, and the compose screen its add button opens. */
    CreateFaxJobActivity composeFromTheList() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // The drawer's free-credits text stays empty until the account has loaded, so waiting on
        // it makes sure the account is in before the add button is pressed.
        waitFor(() -> drawer(R.id.drawer_free_credits).length() > 0);
        main.findViewById(R.id.addFaxButton).performClick();
        idle();
        // started returns the launch the main screen made for a result; keeping it lets
        // backToTheList deliver the compose screen's result to that same request.
        composeStarted = started(main, CreateFaxJobActivity.class);
        CreateFaxJobActivity activity = open(composeStarted.intent);
        // The compose screen opens with a dialog already showing; it is dismissed so it cannot be
        // taken for the result of a later send.
        latestDialog().dismiss();
        return activity;
    }

    String drawer(int id) {
        NavigationView navigation = main.findViewById(R.id.navigation);
        // Reads a text view from the navigation drawer's first header view; callers pass the ids
        // of the drawer's credit fields.
        return ((TextView) navigation.getHeaderView(0).findViewById(id)).getText().toString();
    }

    /** Bob, and Ann whose number ends in 9 (the service fails it), a one-page letter and the cover page from Alice. */
    static void composeLetter(CreateFaxJobActivity activity) throws Exception {
        // Two recipients, each getting a cover page and one document page, are what make the
        // 4-credit total checked in the first send test.
        tapRow(activity, RowType.ADD_RECIPIENT);
        enterNumber("+85221234567", "Bob");
        tapRow(activity, RowType.ADD_RECIPIENT);
        enterNumber("+85221234569", "Ann");
        addPdfs(activity, pdf("letter.pdf", 1, null));
        // Documents are attached in the background, so the job's attachment list is polled until
        // the PDF arrives.
        waitFor(() -> activity.faxJob.getAttachments().size() == 1);
        ((android.widget.Switch) row(activity, positions(activity, RowType.ATTACHMENT_ONLY).get(0))
                .findViewById(R.id.attachment_only_switch)).setChecked(false);
        idle();
        // With attachment-only off, the job carries a cover page, and a cover page needs a sender,
        // which the cover field dialog supplies here.
        tapRow(activity, RowType.COVER_FIELD);
        AlertDialog from = latestDialog();
        ((EditText) shadowOf(from).getView()).setText("Alice");
        from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** One recipient and a one-page document, with no cover page: one credit. */
    static void composeOnePage(CreateFaxJobActivity activity, String number) throws Exception {
        tapRow(activity, RowType.ADD_RECIPIENT);
        enterNumber(number, "Bob");
        addPdfs(activity, pdf("page.pdf", 1, null));
        waitFor(() -> activity.faxJob.getAttachments().size() == 1);
    }

    /** Presses the send button and waits for the dialog that ends the send. */
    static AlertDialog send(CreateFaxJobActivity activity) throws InterruptedException {
        // before holds whatever dialog is showing now, so the wait ends only on a dialog created
        // by this press, and isShowing skips one already dismissed.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(R.id.fab).performClick();
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog != before && dialog.isShowing();
        });
        return latestDialog();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** Presses the dialog's button and hands the compose screen's result to the main screen. */
    void backToTheList(CreateFaxJobActivity activity, AlertDialog result) {
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        answer(main, composeStarted, activity);
    }

    /** A pull on the job list: the account and the status of the unfinished jobs are loaded again. */
    void pullToRefresh() throws Exception {
        // The listener is read from SwipeRefreshLayout's private mListener field and called
        // directly, which runs the same refresh as a pull without any gesture; if the library
        // renames that field, getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipeRefreshLayout))).onRefresh();
    }

    ListView jobList() {
        return main.findViewById(R.id.lvInbox);
    }

    /** A row of the job list, once its status (looked up in the background) is bound. */
    View listRow(int position) throws InterruptedException {
        // getView without a convertView builds a fresh row; the wait watches the recipients text,
        // which stays empty until the background lookup has bound it.
        final View row = jobList().getAdapter().getView(position, null, jobList());
        waitFor(() -> ((TextView) row.findViewById(R.id.recipientsText)).length() > 0);
        return row;
    }

    UserGetQuotaResult quotaOnTheService() throws InterruptedException {
        // Asks the service itself for the current user's quota, so the answer does not depend on
        // anything the app has cached.
        return TestApp.run(new UserQuotaTask(app, new ProgressDialogLogger("test")), FaxUserUtils.loadUser().getUserId()).getResult();
    }

    static BigDecimal balance(UserGetQuotaResult quota) {
        // Counts non-expired paid credits plus free credits, so a charge shows up whichever pool
        // it draws from.
        return quota.nonExpiredCredits.add(quota.freeCreditsAvailable);
    }

    JobInfo onTheService(String jobUid) throws InterruptedException {
        JobQueryRequest query = new JobQueryRequest();
        query.userUid = FaxUserUtils.loadUser().getUserId();
        query.jobUids = new ArrayList<>(Arrays.asList(jobUid));
        // The query takes a list of uids and answers with a map keyed by uid, from which the one
        // asked for is picked.
        return TestApp.run(new JobQueryTask(app, new ProgressDialogLogger("test")), query).getResult().jobs.get(jobUid);
    }

    static String status(FaxJob job, String number) {
        // Returns the status of the first recipient with this number, or null when no recipient
        // has it.
        for (FaxRecipient recipient : job.getRecipients()) {
            if (recipient.number.equals(number)) {
                return recipient.status;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- jobs

    /**
     * A one-page letter with a cover page to two numbers: the service charges 2 x (1 + 1) x 1
     * credit, the job is stored as sent with the service's uid and reference, its cover page is
     * rendered, and the list shows it with the credits left.
     */
    @Test
    public void aFaxIsSentFromTheComposeScreen() throws Exception {
        CreateFaxJobActivity activity = composeFromTheList();
        composeLetter(activity);
        // The total is shown before anything is sent, so it comes from prices the compose screen
        // already has.
        assertEquals("4", activity.totalCreditsText.getText().toString());
        Date pricesChecked = CreditEntryUtil.loadPricesEntry().getLastCheck();
        // The short sleep moves the clock on, so a price check made during the send gets a
        // timestamp strictly after pricesChecked and after() can tell the two apart.
        Thread.sleep(5);

        AlertDialog result = send(activity);

        FaxJob job = stored(activity.faxJob.id);
        assertEquals(app.getString(R.string.job_sent_with_eta, DateUtil.formatDateTime(app, job.estimatedCompletedOn)), message(result));
        // the price query, the job and its parts, the cover page
        assertTrue(CreditEntryUtil.loadPricesEntry().getLastCheck().after(pricesChecked));
        assertEquals("Sent", job.status);
        // Two pages per recipient: the cover page plus the letter's single page.
        assertEquals(2, job.pages);
        assertEquals(Arrays.asList("+85221234567", "+85221234569"), Arrays.asList(job.getRecipients().get(0).number, job.getRecipients().get(1).number));
        assertEquals("letter.pdf", job.getAttachments().get(0).name);
        assertTrue(AttachmentUtils.getCoverPageFile(app, job).exists());
        // the job uid, the upload, the charge
        JobInfo uploaded = onTheService(job.jobUid);
        assertFalse(uploaded.notExist);
        assertEquals(uploaded.jobRefNo, job.reference);
        // The starting balance of 5 (the refusal test checks it) minus the 4-credit charge leaves
        // 1, and the app's stored user shows the same single free page.
        assertEquals(0, new BigDecimal("1").compareTo(balance(quotaOnTheService())));
        assertEquals(0, BigDecimal.ONE.compareTo(new BigDecimal(FaxUserUtils.loadUser().getFreePagesAvailable())));

        backToTheList(activity, result);
        Intent sent = shadowOf(activity).getResultIntent();
        // getBooleanExtra defaults to false here, so a result without the sent extra fails this
        // check.
        assertTrue(sent.getBooleanExtra("sent", false));
        assertEquals(1, jobList().getCount());
        View row = listRow(0);
        assertEquals("Bob,Ann", ((TextView) row.findViewById(R.id.recipientsText)).getText().toString());
        assertEquals(app.getString(R.string.page_count, 2), ((TextView) row.findViewById(R.id.countText)).getText().toString());
        // Only a visible draft label fails this check; a label that is present but hidden passes.
        assertFalse(app.getString(R.string.label_draft).equals(((TextView) row.findViewById(R.id.labelText)).getText().toString())
                && row.findViewById(R.id.labelText).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) main.findViewById(R.id.freeCreditsTextView)).getText().toString());
    }

    /**
     * Each pull on the list asks the service for the sent job: its recipients move on to sending,
     * then Bob's fax is sent and Ann's number fails; the list and the job's details show it, and
     * the credits of the failed recipient come back.
     */
    @Test
    public void aSentFaxIsFollowedToItsResult() throws Exception {
        CreateFaxJobActivity activity = composeFromTheList();
        composeLetter(activity);
        backToTheList(activity, send(activity));
        final String id = activity.faxJob.id;

        pullToRefresh();
        // The refresh stores recipient statuses in the background, so the stored job is polled
        // instead of being read once.
        waitFor(() -> "SENDING".equals(status(stored(id), "+85221234567")));
        assertEquals("SENDING", status(stored(id), "+85221234569"));
        // No refund yet while the recipients are still sending: 5 − 4 = 1.
        assertEquals("Free credits: 1", drawer(R.id.drawer_free_credits));

        pullToRefresh();
        waitFor(() -> stored(id).completed);
        FaxJob job = stored(id);
        FaxRecipient bob = job.getRecipients().get(0);
        FaxRecipient ann = job.getRecipients().get(1);
        assertEquals("SENT", bob.status);
        // Bob received both pages, the cover and the letter, and his csid echoes his number.
        assertEquals(2, bob.pagesSent);
        assertEquals("+85221234567", bob.csid);
        assertEquals("ERROR", ann.status);
        assertEquals("No answer from the remote fax machine after 3 attempts.", ann.reason);
        assertEquals(0, ann.pagesSent);
        assertNotNull(job.completedOn);
        ImageView statusIcon = listRow(0).findViewById(R.id.statusIcon);
        // getCreatedFromResId tells which drawable resource the status icon was set from; here it
        // is the error icon because one recipient failed.
        assertEquals(R.drawable.ic_status_error, shadowOf(statusIcon.getDrawable()).getCreatedFromResId());

        jobList().performItemClick(listRow(0), 0, 0);
        ShadowActivity.IntentForResult details = started(main, FaxJobDetailActivity.class);
        FaxJobDetailActivity screen = Robolectric.buildActivity(FaxJobDetailActivity.class, details.intent).setup().get();
        ListView detailList = screen.findViewById(R.id.fax_job_detail_list);
        StringBuilder all = new StringBuilder();
        // Every detail row is rendered and its texts are joined, so the checks find the completed
        // status and the one-unsent count wherever they appear; the joined text also serves as the
        // failure message.
        for (int i = 0; i < detailList.getAdapter().getCount(); i++) {
            all.append(texts(detailList.getAdapter().getView(i, null, detailList))).append('\n');
        }
        assertTrue(all.toString(), all.toString().contains(app.getString(R.string.completed_status)));
        assertTrue(all.toString(), all.toString().contains(app.getString(R.string.not_sent_count_format, 1)));

        pullToRefresh();
        // Ann's two failed credits come back: 1 + 2 = 3.
        waitFor(() -> "Free credits: 3".equals(drawer(R.id.drawer_free_credits)));
    }

    /**
     * A fax that costs more than the balance is refused before anything is uploaded; the dialog
     * offers to add credits, which opens the purchase screen, and the job stays a draft.
     */
    @Test
    public void tooFewCreditsAreRefusedAndCreditsCanBeBought() throws Exception {
        CreateFaxJobActivity activity = openNewJob();
        // Three recipients × 2 pages, with no cover page, make 6 credits against a balance of 5,
        // which are the "6" and "5" in the message.
        for (String number : new String[]{"+85221234567", "+85221234568", "+85221234560"}) {
            tapRow(activity, RowType.ADD_RECIPIENT);
            enterNumber(number, "");
        }
        addPdfs(activity, pdf("two.pdf", 2, null));
        waitFor(() -> activity.faxJob.getAttachments().size() == 1);

        AlertDialog refused = send(activity);

        assertEquals(app.getString(R.string.amount_title), shadowOf(refused).getTitle().toString());
        assertEquals(app.getString(R.string.amount_message, "6", "5"), message(refused));
        FaxJob job = stored(activity.faxJob.id);
        assertEquals("Draft", job.status);
        // A null jobUid and a balance still at 5 show the refusal came from the app, with no uid
        // fetched and nothing charged.
        assertNull(job.jobUid);
        assertEquals(0, new BigDecimal("5").compareTo(balance(quotaOnTheService())));

        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult purchase = started(activity, InAppActivity.class);
        // The purchase screen is started for a result with request code 1009, and the compose
        // screen is not finishing underneath it.
        assertEquals(1009, purchase.requestCode);
        assertFalse(activity.isFinishing());
    }

    /**
     * A draft whose schedule time has passed is refused with the offer to send it now; Yes drops
     * the schedule and sends it.
     */
    @Test
    public void aPassedScheduleIsRefusedAndOffersToSendNow() throws Exception {
        FaxJob draft = draft("+85221234567", "Bob");
        draft.enableSchedule = true;
        // One hour in the past.
        draft.scheduleDate = new Date(System.currentTimeMillis() - 3600 * 1000L);
        // Attachment-only keeps the cover page out, so the one-page job costs a single credit and
        // needs no sender.
        draft.faxAttachmentOnly = true;
        AccountManager.database.executeTransaction(session -> draft.save(session));
        CreateFaxJobActivity activity = open(compose().putExtra("draft_faxjobid", draft.id));
        addPdfs(activity, pdf("page.pdf", 1, null));
        waitFor(() -> activity.faxJob.getAttachments().size() == 1);

        AlertDialog refused = send(activity);

        assertEquals(app.getString(R.string.schedule_time_passed), message(refused));
        assertEquals("Draft", stored(draft.id).status);
        assertNull(stored(draft.id).jobUid);

        // before is the refusal itself, so the wait ends only on the dialog that the resumed send
        // shows.
        final AlertDialog before = refused;
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        FaxJob job = stored(draft.id);
        assertEquals("Sent", job.status);
        // Sending now clears the schedule flag on the stored job as well.
        assertFalse(job.enableSchedule);
        assertEquals(app.getString(R.string.job_sent_with_eta, DateUtil.formatDateTime(app, job.estimatedCompletedOn)), message(latestDialog()));
    }

    /**
     * The service refuses a fax whose cost its balance no longer covers (the credits were spent
     * from another device after this one loaded them): the job ends as not submitted, with the
     * service's message, shown once the job is stored with it, and in its details.
     */
    @Test
    public void aRefusalFromTheServiceMarksTheJobWithItsMessage() throws Exception {
        CreateFaxJobActivity activity = openNewJob();
        composeOnePage(activity, "+85221234567");
        // Another device spends the five free credits.
        spendOnTheService(5);
        // With no faults set, FlakyNetwork only counts requests per path, which tells the test
        // when the upload has gone out.
        FlakyNetwork network = FlakyNetwork.install();
        // The app's background database writes (DBFlow's queue) wait until the refusal is in.
        Field queue = Transaction.class.getDeclaredField("QUEUE");
        queue.setAccessible(true);
        CountDownLatch writes = new CountDownLatch(1);
        ((ExecutorService) queue.get(null)).execute(() -> {
            try {
                writes.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        activity.findViewById(R.id.fab).performClick();
        waitFor(() -> network.requests("/jobs") == 1);
        // A second on the test thread gives the refusal time to arrive, and the main looper, idled
        // next, a chance to show a dialog too early.
        Thread.sleep(1000);
        idle();
        // Nothing is shown before the job is stored with its result.
        assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());
        writes.countDown();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog result = latestDialog();

        // The service's message is shown unchanged, stored as the job's errorMessage and returned
        // to the caller under "error".
        String refusal = "This fax costs 1.00 credits, but the balance is 0.00.";
        assertEquals(refusal, message(result));
        FaxJob job = stored(activity.faxJob.id);
        assertEquals("Error", job.status);
        assertTrue(job.completed);
        assertEquals(refusal, job.errorMessage);
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The default here is true, so the check passes only when the result sets sent to false
        // explicitly.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("sent", true));
        assertEquals(job.errorMessage, shadowOf(activity).getResultIntent().getStringExtra("error"));
    }

    /**
     * The upload reaches the service but its answer is lost: the app asks the service for the job
     * (jobs/query), again 10 seconds after a query that cannot connect, stores what it finds and
     * says the outcome is not known yet.
     */
    @Test
    public void aLostAnswerIsFollowedUpWithJobQueries() throws Exception {
        CreateFaxJobActivity activity = openNewJob();
        composeOnePage(activity, "+85221234567");
        // The first upload to /jobs reaches the service but its answer is lost, and the first
        // /jobs/query is refused, which forces exactly one retry.
        FlakyNetwork network = FlakyNetwork.install().loseAnswers("/jobs", 1).refuse("/jobs/query", 1);
        TestScheduler clock = new TestScheduler();
        // Every Rx computation scheduler is replaced by the test clock, so the 10-second wait
        // between queries passes only when the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        activity.findViewById(R.id.fab).performClick();
        waitFor(() -> network.requests("/jobs/query") == 1);
        // After 9 of the 10 seconds, plus a short real wait for background threads, the second
        // query must not have gone out yet.
        clock.advanceTimeBy(9, TimeUnit.SECONDS);
        idle();
        Thread.sleep(200);
        assertEquals(1, network.requests("/jobs/query"));
        // The last second makes the retry due.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        assertEquals(2, network.requests("/jobs/query"));
        // One upload only: the lost answer led to queries, not to a second upload.
        assertEquals(1, network.requests("/jobs"));
        assertEquals(app.getString(R.string.job_status_unknown), message(latestDialog()));
        FaxJob job = stored(activity.faxJob.id);
        // The job is kept as Pending with the recipient status that the query returned, and its
        // reference matches the service's, which shows the upload did land.
        assertEquals("Pending", job.status);
        assertFalse(job.notExist);
        assertEquals("SENDING", job.getRecipients().get(0).status);
        assertEquals(onTheService(job.jobUid).jobRefNo, job.reference);
    }

    /** The request for the job's uid cannot connect: the send ends with the network's message and the job stays a draft. */
    @Test
    public void aJobUidThatCannotBeFetchedEndsTheSend() throws Exception {
        CreateFaxJobActivity activity = openNewJob();
        composeOnePage(activity, "+85221234567");
        // Only the first uid request is refused.
        FlakyNetwork network = FlakyNetwork.install().refuse("/jobs/create_job_uid", 1);

        AlertDialog result = send(activity);

        assertEquals(1, network.requests("/jobs/create_job_uid"));
        assertEquals(app.getString(R.string.connection_error), message(result));
        assertEquals("Draft", stored(activity.faxJob.id).status);
        // Zero /jobs requests show that the send stopped before uploading.
        assertEquals(0, network.requests("/jobs"));
    }

    // ---------------------------------------------------------------- rules

    /** What a press of the send button shows, with the job still a draft and nothing sent. */
    static String refusal(CreateFaxJobActivity activity) throws InterruptedException {
        AlertDialog dialog = send(activity);
        FaxJob job = stored(activity.faxJob.id);
        assertEquals("Draft", job.status);
        assertNull(job.jobUid);
        String shown = message(dialog);
        // Cancelling and dismissing close the refusal dialog, so the next send's wait needs a new
        // dialog to end.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        dialog.dismiss();
        idle();
        return shown;
    }

    /**
     * A draft that breaks every check is refused for the first broken one; mended one at a time,
     * it is refused for the next: a passed schedule, no recipients, a number without a known
     * prefix, a cover page without a sender, an attachments-only job without documents,
     * documents over 30 MB, and a cost over the balance.
     */
    @Test
    public void theChecksRunInTheirOrder() throws Exception {
        FaxJob draft = draft();
        draft.enableSchedule = true;
        draft.scheduleDate = new Date(System.currentTimeMillis() - 60 * 1000L);
        AccountManager.database.executeTransaction(session -> draft.save(session));
        CreateFaxJobActivity activity = open(compose().putExtra("draft_faxjobid", draft.id));
        FaxJob job = activity.faxJob;
        // The fresh draft has a cover page and an empty sender, which the sender check later
        // relies on.
        assertFalse(job.faxAttachmentOnly);
        assertEquals("", job.from);

        assertEquals(app.getString(R.string.schedule_time_passed), refusal(activity));
        // Each mend goes to the in-memory job that the screen holds, and the next press checks
        // that same object.
        job.enableSchedule = false;
        assertEquals(app.getString(R.string.no_recipients), refusal(activity));
        FaxRecipient recipient = new FaxRecipient();
        // A +33 number is refused as invalid here, while the +852 number below passes this check.
        recipient.number = "+33145678901";
        recipient.setFaxJob(job);
        job.getRecipients().add(recipient);
        assertEquals(app.getString(R.string.invalid_recipient_number), refusal(activity));
        recipient.number = "+85221234567";
        assertEquals(app.getString(R.string.from_required), refusal(activity));
        // Attachment-only removes the cover page, which clears the sender check and exposes the
        // empty document list.
        job.faxAttachmentOnly = true;
        assertEquals(app.getString(R.string.no_attachments), refusal(activity));
        Attachment document = new Attachment();
        document.name = "big.pdf";
        document.pages = 1;
        // 31457281 bytes is one byte over the 30 × 1048576 = 31457280 limit; the message shows
        // both sizes formatted.
        document.size = 31457281;
        document.setFaxJob(job);
        job.getAttachments().add(document);
        assertEquals(app.getString(R.string.attachments_too_large, ByteSizeFormatter.formatFileSize(31457281L),
                ByteSizeFormatter.formatFileSize(31457280L)), refusal(activity));
        // At exactly the limit the size passes; 6 pages to one recipient then cost 6 against a
        // balance of 5.
        document.size = 31457280;
        document.pages = 6;
        assertEquals(app.getString(R.string.amount_message, "6", "5"), refusal(activity));
    }

    /**
     * A cover page and a two-page document to numbers of every price (the trunk digit dialled
     * after +44 too): the total the compose screen shows, the cost the send checks the balance
     * against, and what the service takes from the balance are the same.
     */
    @Test
    public void theCostTheAppComputesIsWhatTheServiceCharges() throws Exception {
        // 30 extra credits are granted so the 24-credit job fits the balance and is actually
        // charged.
        service.grantCredits(FaxUserUtils.loadUser().getUserId(), new BigDecimal("30"));
        // Five recipients, two of them +44 numbers, one written with a 0 after the country code.
        FaxJob draft = draft("+12125550123", "", "+448001234567", "", "+61291234567", "",
                "+886221234567", "", "+4408009876543", "");
        draft.coverPageId = "basic";
        draft.from = "Alice";
        AccountManager.database.executeTransaction(session -> draft.save(session));
        CreateFaxJobActivity activity = open(compose().putExtra("draft_faxjobid", draft.id));
        addPdfs(activity, pdf("two.pdf", 2, null));
        waitFor(() -> activity.faxJob.getAttachments().size() == 1);
        BigDecimal shown = new BigDecimal(activity.totalCreditsText.getText().toString());
        BigDecimal before = balance(quotaOnTheService());

        AlertDialog result = send(activity);

        FaxJob job = stored(draft.id);
        assertEquals("Sent", job.status);
        // The stored number drops the 0 that followed +44.
        assertEquals("+448009876543", job.getRecipients().get(4).number);
        // computed runs the app's cost calculation on the stored job with the cached user's
        // prices, and charged is the drop in the service's balance; both must equal the shown
        // total.
        BigDecimal computed = FaxJobUtils.totalCost(job, new CountryCodeResolver(AccountManager.getInstance().getCachedUser().getPrice()));
        BigDecimal charged = before.subtract(balance(quotaOnTheService()));
        assertEquals(0, new BigDecimal("24").compareTo(charged));
        assertEquals(0, charged.compareTo(computed));
        assertEquals(0, charged.compareTo(shown));
    }

    /** Another device of the same user sends a cover page alone to as many numbers as credits. */
    void spendOnTheService(int credits) throws Exception {
        FaxJob other = new FaxJob();
        other.coverPageId = "basic";
        other.from = "Alice";
        for (int i = 0; i < credits; i++) {
            FaxRecipient recipient = new FaxRecipient();
            // Numbers run from +85221110000 upward, one per credit, each receiving the cover page
            // alone.
            recipient.number = "+8522111000" + i;
            recipient.setFaxJob(other);
            other.getRecipients().add(recipient);
        }
        String userUid = FaxUserUtils.loadUser().getUserId();
        ProgressDialogLogger logger = new ProgressDialogLogger("test");
        JobUidRequest uid = new JobUidRequest();
        uid.userId = userUid;
        uid.refJobUid = other.id;
        // A job uid, the current prices and the upload are requested directly on the service, so
        // the app still holds the balance it loaded earlier.
        other.jobUid = TestApp.run(new CreateJobUidTask(app, logger), uid).getResult().jobUid;
        PriceQueryResult prices = TestApp.run(new PriceQueryTask(app, logger), new StringPair(userUid, "")).getResult().priceResult;
        assertTrue(TestApp.run(new UploadFilesRequest(app, logger, prices), other).isSuccess());
    }
}
