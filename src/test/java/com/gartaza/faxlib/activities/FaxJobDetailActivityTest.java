/*
 * Checks the fax job details screen for jobs stored the way the send side stores them. It covers
 * the state, the recipients, the document and the cover page, as well as cancel, the transmission
 * report, resending to failed recipients, adding to favourites, deletion and a recipient's
 * details. setUp creates the local user and loads the account, which the screen and upload both
 * need. A test builds a job with newJob, adds recipients with recipient and writes it with save.
 * It calls upload only when the service must know the job. The screen is read through rows, which
 * asks the adapter for every row view; texts and find walk those views, so assertions match on
 * visible text rather than on row ids.
 */
package com.gartaza.faxlib.activities;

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
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartaza.extrafax.R;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.CreateJobUidTask;
import com.gartaza.faxlib.Api.JobCreateResult;
import com.gartaza.faxlib.Api.JobInfo;
import com.gartaza.faxlib.Api.JobQueryRequest;
import com.gartaza.faxlib.Api.JobQueryTask;
import com.gartaza.faxlib.Api.JobUidRequest;
import com.gartaza.faxlib.Api.ProgressDialogLogger;
import com.gartaza.faxlib.Api.UploadFilesRequest;
import com.gartaza.faxlib.CreateFaxJobActivity;
import com.gartaza.faxlib.FaxJobUtils;
import com.gartaza.faxlib.TestApp;
import com.gartaza.faxlib.db.Attachment;
import com.gartaza.faxlib.db.Favourite;
import com.gartaza.faxlib.db.GroupMember;

import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.fax.AccountManager;
import app.fax.AttachmentUtils;
import app.fax.FaxUserUtils;
import app.fax.db.EFaxUser;
import app.fax.db.FaxJob;
import app.fax.db.FaxRecipient;
import app.fax2.AccountInfo;
import io.reactivex.observers.TestObserver;

/**
 * A job's details as the job list opens them (faxJobId, settingErrors, request 1001), for jobs
 * stored as the send side stores them, with the account (cover pages) loaded from the local fax
 * service as the main screen loads it.
 */
@RunWith(RobolectricTestRunner.class)
public class FaxJobDetailActivityTest {

    /**
     * Context for intents, strings and the files dir.
     */
    Application app;
    /**
     * Kept so that service queries can be made with the user's id.
     */
    EFaxUser user;

    @Before
    public void setUp() throws InterruptedException {
        TestApp.init();
        app = RuntimeEnvironment.getApplication();
        user = TestApp.newLocalUser();
        TestObserver<AccountInfo> observer = new TestObserver<>();
        // The account must finish loading without error before a test opens the screen or uploads;
        // upload reads the price from the cached account.
        AccountManager.getInstance().loadUserInfo(app, true).subscribe(observer);
        waitFor(observer::isTerminated);
        observer.assertNoErrors();
    }

    /**
     * Links the recipient both ways, to the job and into the job's list, so the screen finds it.
     * It is returned so a test can set more fields such as reason or retryCount.
     */
    static FaxRecipient recipient(FaxJob job, String name, String number, String status) {
        FaxRecipient recipient = new FaxRecipient();
        recipient.name = name;
        recipient.number = number;
        recipient.status = status;
        recipient.setFaxJob(job);
        job.getRecipients().add(recipient);
        return recipient;
    }

    /** A fax with the service's first cover page and one two-page document, not saved yet. */
    FaxJob newJob() {
        FaxJob job = new FaxJob();
        // "basic" is the id the cover page screen is later expected to receive.
        job.coverPageId = "basic";
        job.from = "Alice";
        job.subject = "Quarterly report";
        job.reference = "REF-7";
        job.status = "Pending";
        Attachment document = new Attachment();
        document.name = "report.pdf";
        // Two pages give the page count text that the stored-job test looks for.
        document.pages = 2;
        document.setFaxJob(job);
        job.getAttachments().add(document);
        return job;
    }

    static void save(final FaxJob job) {
        // The job and each of its attachments are saved in one transaction.
        AccountManager.database.executeTransaction(session -> {
            job.save(session);
            for (Attachment attachment : job.getAttachments()) {
                attachment.save(session);
            }
        });
    }

    /**
     * Uploads the job to the fax service with the app's upload request, as the send side does
     * (with the account loaded).
     */
    public static void upload(FaxJob job) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ProgressDialogLogger logger = new ProgressDialogLogger("test");
        JobUidRequest uidRequest = new JobUidRequest();
        // The upload is made for the stored local user, with the job's local id as refJobUid.
        uidRequest.userId = FaxUserUtils.loadUser().getUserId();
        uidRequest.refJobUid = job.id;
        // The service first issues a jobUid, which is set on the job. Saving afterwards lets the
        // screen address this job on the service when cancelling.
        job.jobUid = TestApp.run(new CreateJobUidTask(app, logger), uidRequest).getResult().jobUid;
        // Then the job is uploaded with the price from the cached account, which setUp loaded.
        ApiResult<JobCreateResult> created = TestApp.run(new UploadFilesRequest(app, logger,
                AccountManager.getInstance().getCachedUser().getPrice()), job);
        // The service's error is the failure message, so a failed upload shows why.
        assertTrue(String.valueOf(created.getError()), created.isSuccess());
    }

    ActivityController<FaxJobDetailActivity> open(FaxJob job) {
        Intent intent = new Intent(app, FaxJobDetailActivity.class);
        intent.putExtra("faxJobId", job.id);
        intent.putExtra("settingErrors", false);
        // setup runs through resume, so the list is filled by the time this returns.
        return Robolectric.buildActivity(FaxJobDetailActivity.class, intent).setup();
    }

    /** Every row's view, made as the list makes it. */
    static List<View> rows(FaxJobDetailActivity screen) {
        ListView list = screen.findViewById(R.id.fax_job_detail_list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build each row anew, covering rows the ListView
            // has not laid out.
            View row = list.getAdapter().getView(i, null, list);
            assertNotNull("row " + i, row);
            rows.add(row);
        }
        return rows;
    }

    static void texts(View view, List<String> into) {
        // Only visible TextViews count, so a label the screen hides, such as a cancel button, does
        // not satisfy a contains check.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        }
        // Buttons are TextViews too, so their labels are collected along with plain text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    static List<String> texts(FaxJobDetailActivity screen) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(screen)) {
            texts(row, texts);
        }
        return texts;
    }

    /** The view of the first row that shows text. */
    static TextView find(FaxJobDetailActivity screen, String text) {
        // Unlike texts, this also matches hidden views and returns the first match across all
        // rows, or null if there is none. Rows are rebuilt on every call, so a test searches again
        // after an action instead of reusing a view.
        for (View row : rows(screen)) {
            List<TextView> views = new ArrayList<>();
            collect(row, views);
            for (TextView view : views) {
                if (view.getText().toString().equals(text)) {
                    return view;
                }
            }
        }
        return null;
    }

    static void collect(View view, List<TextView> into) {
        if (view instanceof TextView) {
            into.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    static AlertDialog latestDialog() {
        // Idles first, so a dialog posted by the preceding click exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A sent job whose completion is not known yet opens as one still under way. */
    @Test
    public void aJobOfUnknownCompletionOpensAsUnfinished() {
        FaxJob job = newJob();
        // A status of Sent with completed left null is still shown as queueing, not as finished.
        job.status = "Sent";
        job.completed = null;
        recipient(job, "Bob", "+85221234567", "PENDING_SEND");
        save(job);
        FaxJobDetailActivity screen = open(job).get();
        List<String> texts = texts(screen);
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.queueing_status)));
    }

    @Test
    public void aStoredJobShowsItsStateRecipientsDocumentAndCoverPage() {
        FaxJob job = newJob();
        recipient(job, "Bob", "+85221234567", "PENDING_SEND");
        // A recipient with an empty name is shown as its formatted number alone.
        recipient(job, "", "+61291234567", "PENDING_SEND");
        save(job);

        FaxJobDetailActivity screen = open(job).get();
        List<String> texts = texts(screen);

        assertTrue(texts.toString(), texts.contains(app.getString(R.string.queueing_status)));
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.cancel_job_button)));
        assertTrue(texts.toString(), texts.contains("REF-7"));
        assertTrue(texts.toString(), texts.contains("Bob (+852 2123 4567)"));
        assertTrue(texts.toString(), texts.contains("+61 2 9123 4567"));
        assertTrue(texts.toString(), texts.contains("report.pdf"));
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.page_count, 2)));
        assertTrue(texts.toString(), texts.contains("Quarterly report"));
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.delete)));
        // The transmission report waits for the job to finish.
        assertFalse(texts.toString(), texts.contains(app.getString(R.string.transmission_report_title)));

        // The cover page opens read-only in the cover page screen.
        for (View row : rows(screen)) {
            // Only the cover page row has this thumbnail. Clicking it starts the cover page
            // screen.
            View thumbnail = row.findViewById(R.id.detail_cover_thumbnail);
            if (thumbnail != null) {
                thumbnail.performClick();
            }
        }
        Intent cover = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScreenSlideActivity.class.getName(), cover.getComponent().getClassName());
        assertEquals("basic", cover.getStringExtra("cover_page_id"));
        assertTrue(cover.getBooleanExtra("readonly", false));
    }

    @Test
    public void cancellingAPendingJobMarksItCancelledHereAndOnTheService() throws InterruptedException {
        FaxJob job = newJob();
        // With no attachment the upload sends no document file.
        job.getAttachments().clear();
        recipient(job, "Bob", "+85221234567", "");
        // Uploaded before saving, so the stored job already carries the jobUid the service issued.
        upload(job);
        save(job);
        ActivityController<FaxJobDetailActivity> controller = open(job);
        FaxJobDetailActivity screen = controller.get();

        find(screen, app.getString(R.string.cancel_job_button)).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cancel goes to the service asynchronously, so the test waits until the cancelled
        // label replaces the cancel button.
        waitFor(() -> find(screen, app.getString(R.string.job_cancelled_label)) != null);

        assertNotNull(find(screen, app.getString(R.string.job_cancelled_label)));
        assertNull(find(screen, app.getString(R.string.cancel_job_button)));
        assertNotNull(FaxJobUtils.findJobByUid(job.jobUid).cancelledAt);
        JobQueryRequest query = new JobQueryRequest();
        query.userUid = user.getUserId();
        query.jobUids = Arrays.asList(job.jobUid);
        // Asks the service for this job by user id and jobUid. It has one recipient, whose status
        // must now be CANCELLED.
        JobInfo onService = TestApp.run(new JobQueryTask(app, new ProgressDialogLogger("test")), query).getResult().jobs.get(job.jobUid);
        assertEquals("CANCELLED", onService.recipients.values().iterator().next().status);
        // Back on the list, the job is reloaded.
        screen.finish();
        // After a successful cancel, finishing returns RESULT_OK to the list.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void cancellingAJobTheServiceDoesNotKnowShowsItsErrorAndKeepsTheJob() throws InterruptedException {
        FaxJob job = newJob();
        // A jobUid the service never issued, so the cancel request is refused.
        job.jobUid = "unknown-job";
        recipient(job, "Bob", "+85221234567", "");
        save(job);
        FaxJobDetailActivity screen = open(job).get();

        find(screen, app.getString(R.string.cancel_job_button)).performClick();
        final AlertDialog confirm = latestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until a new dialog replaces the confirmation; that dialog carries the service's
        // error.
        waitFor(() -> latestDialog() != confirm);

        assertEquals("The fax job was not found.", shadowOf(latestDialog()).getMessage().toString());
        assertNull(FaxJobUtils.findJobByUid("unknown-job").cancelledAt);
        assertNotNull(find(screen, app.getString(R.string.cancel_job_button)));
        screen.finish();
        // Nothing changed, so the list gets RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void theTransmissionReportOfAFinishedJobIsMadeFromItsPage() {
        FaxJob job = newJob();
        // A completed job with a completion date; the report row is offered only for finished
        // jobs.
        job.completed = true;
        job.completedOn = new Date();
        // As the job's last status query left them.
        recipient(job, "Bob", "+85221234567", "SENT").reason = "";
        recipient(job, "Carol", "+85221234569", "ERROR").reason = "No answer from the remote fax machine after 3 attempts.";
        save(job);
        FaxJobDetailActivity screen = open(job).get();

        // Tapping the report row starts making the report, and its progress dialog stays up.
        find(screen, app.getString(R.string.transmission_report_title)).performClick();

        // The report's page is loaded in an offscreen WebView, and the progress shows until the
        // page is printed and shared (WebPdfGeneratorTest); Robolectric's WebView loads no page.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFinishedJobResendsToItsFailedRecipients() {
        FaxJob job = newJob();
        job.completed = true;
        job.completedOn = new Date();
        recipient(job, "Bob", "+85221234567", "SENT");
        recipient(job, "Carol", "+85221234569", "ERROR");
        save(job);
        ActivityController<FaxJobDetailActivity> controller = open(job);
        FaxJobDetailActivity screen = controller.get();

        assertNotNull(find(screen, app.getString(R.string.transmission_report_title)));
        // Carol's ERROR status makes one recipient not sent. The label's parent row is what takes
        // the click.
        TextView notSent = find(screen, app.getString(R.string.not_sent_count_format, 1));
        ((View) notSent.getParent()).performClick();

        ShadowActivity.IntentForResult resend = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CreateFaxJobActivity.class.getName(), resend.intent.getComponent().getClassName());
        // The resend starts job creation with request code 1010, limited to failed recipients of
        // this job's id.
        assertEquals(1010, resend.requestCode);
        assertTrue(resend.intent.getBooleanExtra("onlyFailedRecipients", false));
        assertEquals(job.id, resend.intent.getStringExtra("fax_job_id"));
        // The new job shows on the list when this screen returns.
        shadowOf(screen).receiveResult(resend.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void addingToFavouritesMakesAGroupOfTheJobsRecipients() {
        FaxJob job = newJob();
        recipient(job, "Bob", "+85221234567", "PENDING_SEND");
        recipient(job, "Carol", "+61291234567", "PENDING_SEND");
        save(job);
        FaxJobDetailActivity screen = open(job).get();

        find(screen, app.getString(R.string.add_to_favourites_button)).performClick();
        AlertDialog dialog = latestDialog();
        // The name dialog's custom view is itself the EditText.
        EditText name = (EditText) shadowOf(dialog).getView();
        name.setText("Sydney and Hong Kong");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // No favourite existed before, so exactly one must be found.
        List<Favourite> favourites = new Select().from(Favourite.class).queryList();
        assertEquals(1, favourites.size());
        assertEquals("Sydney and Hong Kong", favourites.get(0).title);
        List<GroupMember> members = favourites.get(0).getMembers();
        assertEquals(2, members.size());
        List<String> numbers = new ArrayList<>();
        for (GroupMember member : members) {
            numbers.add(member.name + " " + member.phoneNumber);
        }
        // containsAll, because the order of the members is not asserted.
        assertTrue(numbers.toString(), numbers.containsAll(Arrays.asList("Bob +85221234567", "Carol +61291234567")));
        assertEquals(app.getString(R.string.added_to_favourites_message), shadowOf(latestDialog()).getMessage().toString());
    }

    @Test
    public void aDeletedJobStaysGoneAfterAReload() throws Exception {
        FaxJob job = newJob();
        job.completed = true;
        recipient(job, "Bob", "+85221234567", "SENT");
        save(job);
        // Creates the document file at the path the app uses for this attachment, so the check
        // below can show that deleting the job removes it.
        File document = new File(app.getFilesDir(), AttachmentUtils.getAttachmentFileName(job.getAttachments().get(0)));
        assertTrue(document.createNewFile());
        FaxJobDetailActivity screen = open(job).get();

        find(screen, app.getString(R.string.delete)).performClick();
        // A finished job is deleted without the warning for a job still being sent.
        assertEquals(app.getString(R.string.delete_job_confirm_message), shadowOf(latestDialog()).getMessage().toString());
        // Confirming deletes the job; idling lets the posted work finish before the checks.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The job no longer appears among all stored jobs.
        for (FaxJob listed : FaxJobUtils.listAllJobs()) {
            assertFalse(job.id.equals(listed.id));
        }
        // This job held the only recipient, so no recipient row is left after its deletion.
        assertTrue(new Select().from(FaxRecipient.class).queryList().isEmpty());
        assertFalse(document.exists());
    }

    /** A tap on a recipient's row opens its details. */
    @Test
    public void aRecipientsDetailsShowItsStateReasonAndAttempts() {
        FaxJob job = newJob();
        FaxRecipient carol = recipient(job, "Carol", "+85221234569", "ERROR");
        carol.reason = "No answer from the remote fax machine after 3 attempts.";
        // Three retries are shown as "3" attempts on the recipient's details.
        carol.retryCount = 3;
        save(job);
        FaxJobDetailActivity details = open(job).get();
        for (View row : rows(details)) {
            List<String> texts = new ArrayList<>();
            texts(row, texts);
            // Carol's row is found by her formatted label, and clicking it starts the recipient's
            // details screen.
            if (texts.contains("Carol (+852 2123 4569)")) {
                row.performClick();
            }
        }
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(RecipientDetailsActivity.class.getName(), intent.getComponent().getClassName());

        RecipientDetailsActivity screen = Robolectric.buildActivity(RecipientDetailsActivity.class, intent).setup().get();

        assertEquals("Carol", screen.views.nameText.getText().toString());
        assertEquals("+852 2123 4569", screen.views.numberText.getText().toString());
        assertEquals(app.getString(R.string.status_error), screen.views.statusText.getText().toString());
        assertEquals(carol.reason, screen.views.reasonText.getText().toString());
        assertEquals(View.VISIBLE, screen.views.reasonGroup.getVisibility());
        assertEquals("3", screen.views.attemptsText.getText().toString());
        // No CSID was set on the recipient, and its group is hidden.
        assertEquals(View.GONE, screen.views.csidGroup.getVisibility());
    }
}
