/*
 * Helper methods build the chain each test needs. createJobUid asks the service for a uid, and
 * upload puts that uid on a FaxJob, fetches the full price table and passes both to
 * UploadFilesRequest. query then reads one job back by its uid. The order in upload matters,
 * because the job must carry its uid before it is sent. Each test makes its own user, so jobs and
 * credits never carry over between tests.
 */
package com.gartaza.faxlib.Api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gartaza.faxlib.TestApp;
import com.gartaza.faxlib.db.Attachment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;

import app.fax.AttachmentUtils;
import app.fax.db.FaxJob;
import app.fax.db.FaxRecipient;
import app.pdf.TestPdfs;

/**
 * The job calls (jobs/create_job_uid, POST jobs, jobs/query, jobs/cancel) through the app's tasks,
 * against the local fax service. Jobs are uploaded by UploadFilesRequest for the local user.
 */
@RunWith(RobolectricTestRunner.class)
public class JobTasksTest {

    Application context;

    @Before
    public void setUp() {
        TestApp.init();
        context = RuntimeEnvironment.getApplication();
    }

    ProgressDialogLogger logger() {
        return new ProgressDialogLogger("test");
    }

    String createJobUid(String userUid) throws InterruptedException {
        JobUidRequest request = new JobUidRequest();
        request.userId = userUid;
        // refJobUid is always the same fixed reference, yet the first test shows the service gives
        // a different uid on each call.
        request.refJobUid = "local-job-1";
        return TestApp.run(new CreateJobUidTask(context, logger()), request).getResult().jobUid;
    }

    static FaxRecipient recipient(FaxJob job, String number) {
        FaxRecipient recipient = new FaxRecipient();
        recipient.name = "Bob";
        recipient.number = number;
        // setFaxJob links the recipient back to its job, while the caller adds it to the job's
        // recipient list separately.
        recipient.setFaxJob(job);
        return recipient;
    }

    /** Uploads the job with UploadFilesRequest, at the service's prices, under a new job uid. */
    ApiResult<JobCreateResult> upload(String userUid, FaxJob job) throws InterruptedException {
        job.jobUid = createJobUid(userUid);
        // An empty version asks for the whole price table, and UploadFilesRequest is built with
        // that table.
        PriceQueryResult prices = TestApp.run(new PriceQueryTask(context, logger()), new StringPair(userUid, "")).getResult().priceResult;
        return TestApp.run(new UploadFilesRequest(context, logger(), prices), job);
    }

    /** A cover-page-only fax (one page) to the given numbers. */
    String uploadJob(String userUid, String... numbers) throws Exception {
        FaxJob job = new FaxJob();
        job.coverPageId = "basic";
        job.from = "Alice";
        for (String number : numbers) {
            job.getRecipients().add(recipient(job, number));
        }
        return upload(userUid, job).getResult().jobUid;
    }

    JobInfo query(String userUid, String jobUid) throws InterruptedException {
        JobQueryRequest request = new JobQueryRequest();
        request.userUid = userUid;
        request.jobUids = Arrays.asList(jobUid);
        // jobs is keyed by job uid, so the answer is looked up by the uid that was asked for.
        return TestApp.run(new JobQueryTask(context, logger()), request).getResult().jobs.get(jobUid);
    }

    @Test
    public void createJobUidTaskGivesANewJobUid() throws InterruptedException {
        String userUid = TestApp.newUser().userUid;

        String first = createJobUid(userUid);
        String second = createJobUid(userUid);

        assertFalse(first.isEmpty());
        assertFalse(first.equals(second));
    }

    /**
     * A cover page and a two-page PDF to one number at 1.00 a page: 3.00, taken from the 5 free
     * credits, as the quota in the answer shows. The PDF goes under its name without the
     * characters a file name may not hold.
     */
    @Test
    public void uploadFilesRequestSendsTheJobWithItsPdf() throws Exception {
        String userUid = TestApp.newLocalUser().getUserId();
        FaxJob job = new FaxJob();
        job.coverPageId = "basic";
        job.from = "Alice";
        job.subject = "Contract";
        job.getRecipients().add(recipient(job, "+85221234567"));
        // The colon in contract:1.pdf is the character that must be dropped, which gives the
        // contract1.pdf expected in the upload below.
        File pdf = TestPdfs.make(new File(context.getCacheDir(), "contract:1.pdf"), 2);
        // addAttachment counts the PDF's pages into attachment.pages, which is checked as 2 below.
        Attachment attachment = AttachmentUtils.addAttachment(context, job, pdf);
        final StringBuilder sent = new StringBuilder();
        ApiClient client = ApiClient.getInstance();
        // Copies each request body into sent as UTF-8 text, then forwards the request unchanged.
        client.httpClient = client.httpClient.newBuilder().addInterceptor(chain -> {
            if (chain.request().body() != null) {
                okio.Buffer body = new okio.Buffer();
                chain.request().body().writeTo(body);
                sent.append(body.readUtf8());
            }
            return chain.proceed(chain.request());
        }).build();

        ApiResult<JobCreateResult> result = upload(userUid, job);

        assertTrue(sent.toString().contains("filename=\"contract1.pdf\""));

        assertEquals(2, attachment.pages);
        assertTrue(result.isSuccess());
        assertEquals(job.jobUid, result.getResult().jobUid);
        // 5 free credits less 3.00 leaves 2.00, as the quota in the answer shows.
        assertEquals(0, new BigDecimal("2.00").compareTo(result.getResult().quota.freeCreditsAvailable));
        // notExist is false, which shows the service stored the job under the uid it handed out.
        assertFalse(query(userUid, job.jobUid).notExist);
    }

    /** Each query moves a job on once: sending, then sent (or failed for a number ending in 9). */
    @Test
    public void jobQueryTaskFollowsTheRecipientsToTheirEnd() throws Exception {
        String userUid = TestApp.newLocalUser().getUserId();
        // The number ending in 7 goes on to SENT, while the one ending in 9 goes to ERROR on the
        // second query.
        String jobUid = uploadJob(userUid, "+85221234567", "+85221234569");

        JobInfo first = query(userUid, jobUid);
        JobInfo second = query(userUid, jobUid);

        assertFalse(first.notExist);
        assertEquals("SENDING", first.recipients.get("+85221234567").status);
        assertFalse(first.completed);
        assertEquals("SENT", second.recipients.get("+85221234567").status);
        assertEquals("ERROR", second.recipients.get("+85221234569").status);
        // Each status change raises the recipient's version, so the second answer carries a higher
        // one.
        assertTrue(second.recipients.get("+85221234567").version > first.recipients.get("+85221234567").version);
        // completed is false while one recipient is still SENDING, and true once both have reached
        // an end status.
        assertTrue(second.completed);
    }

    @Test
    public void jobCancelTaskCancelsTheUnsentRecipients() throws Exception {
        String userUid = TestApp.newLocalUser().getUserId();
        String jobUid = uploadJob(userUid, "+85221234567");
        UserJobIds ids = new UserJobIds();
        ids.userId = userUid;
        ids.jobId = jobUid;

        // Cancelling straight after upload, before any query has moved the job on, reaches the
        // recipient while it is still unsent, so it ends up CANCELLED.
        ApiResult<CancelInfo> result = TestApp.run(new JobCancelTask(context, logger()), ids);

        // Only checked to be positive; its unit is not examined.
        assertTrue(result.getResult().cancelOn > 0);
        JobInfo job = query(userUid, jobUid);
        assertEquals("CANCELLED", job.recipients.get("+85221234567").status);
        assertTrue(job.completed);
    }
}
