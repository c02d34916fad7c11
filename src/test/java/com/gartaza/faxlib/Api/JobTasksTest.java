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

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The job calls (jobs/create_job_uid, jobs/query, jobs/cancel) through the app's tasks, against
 * the local fax service. The job itself is uploaded here as UploadFilesRequest sends it (a
 * multipart POST jobs whose "data" part is the app's JobCreateRequest); that task is not in the
 * build yet.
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
        request.refJobUid = "local-job-1";
        return TestApp.run(new CreateJobUidTask(context, logger()), request).getResult().jobUid;
    }

    /** A cover-page-only fax (one page) to the given numbers. */
    String uploadJob(String userUid, String... numbers) throws Exception {
        JobCreateRequest job = new JobCreateRequest();
        job.userUid = userUid;
        job.jobUid = createJobUid(userUid);
        job.refJobUid = "local-job-1";
        job.coverPageId = "basic";
        job.from = "Alice";
        for (String number : numbers) {
            job.recipients.add(new FaxContact("recipient-" + number, number, "Bob", new BigDecimal("1.00")));
        }
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data", BaseApiTask.gson.u(job))
                .build();
        Request request = new Request.Builder()
                .url(ApiClient.getInstance().getBaseUrl() + "/jobs")
                .post(body)
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            ApiResponse answer = BaseApiTask.gson.i(response.body().string(), ApiResponse.class);
            if (!answer.success) {
                throw new IOException(answer.errors.get(0).message);
            }
        }
        return job.jobUid;
    }

    JobInfo query(String userUid, String jobUid) throws InterruptedException {
        JobQueryRequest request = new JobQueryRequest();
        request.userUid = userUid;
        request.jobUids = Arrays.asList(jobUid);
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

    /** Each query moves a job on once: sending, then sent (or failed for a number ending in 9). */
    @Test
    public void jobQueryTaskFollowsTheRecipientsToTheirEnd() throws Exception {
        String userUid = TestApp.newUser().userUid;
        String jobUid = uploadJob(userUid, "+85221234567", "+85221234569");

        JobInfo first = query(userUid, jobUid);
        JobInfo second = query(userUid, jobUid);

        assertFalse(first.notExist);
        assertEquals("SENDING", first.recipients.get("+85221234567").status);
        assertFalse(first.completed);
        assertEquals("SENT", second.recipients.get("+85221234567").status);
        assertEquals("ERROR", second.recipients.get("+85221234569").status);
        assertTrue(second.recipients.get("+85221234567").version > first.recipients.get("+85221234567").version);
        assertTrue(second.completed);
    }

    @Test
    public void jobCancelTaskCancelsTheUnsentRecipients() throws Exception {
        String userUid = TestApp.newUser().userUid;
        String jobUid = uploadJob(userUid, "+85221234567");
        UserJobIds ids = new UserJobIds();
        ids.userId = userUid;
        ids.jobId = jobUid;

        ApiResult<CancelInfo> result = TestApp.run(new JobCancelTask(context, logger()), ids);

        assertTrue(result.getResult().cancelOn > 0);
        JobInfo job = query(userUid, jobUid);
        assertEquals("CANCELLED", job.recipients.get("+85221234567").status);
        assertTrue(job.completed);
    }
}
