/*
 * Each test gets the user it needs from TestApp.newUser, runs one task through TestApp.run and
 * checks the parsed result against what the local service serves. Several tests chain their calls.
 * The price and cover-page queries pass back the version they just got, to ask whether anything
 * changed. The download tests feed the query's file URLs to CoverPageDownloadTask, and the
 * messages test reuses its request with a lastId. The drop test replaces ApiClient's shared
 * httpClient with one that truncates answers, and leaves it in place for the rest of that test.
 */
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

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.SocketException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;
import okio.Okio;

/**
 * The calls that read the service's tables and content (GET service, Prices/Query,
 * CoverPages/Query and the cover-page files, announcement/Query, messages/query) through the
 * app's tasks, against the local fax service.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTasksTest {

    Application context;

    @Before
    public void setUp() {
        TestApp.init();
        context = RuntimeEnvironment.getApplication();
    }

    ProgressDialogLogger logger() {
        return new ProgressDialogLogger("test");
    }

    @Test
    public void serviceGetTaskReadsTheVersionGate() throws InterruptedException {
        ApiResult<VersionStatus> result = TestApp.run(new ServiceGetTask(context, logger()), "");

        assertTrue(result.isSuccess());
        assertTrue(result.getResult().available);
        assertEquals("1.0", result.getResult().minimumVersion);
        assertEquals("1.0", result.getResult().minimumRecommendedVersion);
    }

    /** The rules join their prices, longest prefix first; the same version answers "no change". */
    @Test
    public void priceQueryTaskReadsThePriceTable() throws InterruptedException {
        // A user is needed because the price query is made for a user uid.
        CreatedUser user = TestApp.newUser();

        // The StringPair holds the user uid and the version the caller already has; an empty
        // version asks for the full table.
        PriceQuote quote = TestApp.run(new PriceQueryTask(context, logger()), new StringPair(user.userUid, "")).getResult();
        List<PriceEntry> entries = quote.priceResult.getRulePrices();

        assertFalse(quote.priceResult.noChange);
        List<String> prefixes = new ArrayList<>();
        for (PriceEntry entry : entries) {
            prefixes.add(entry.prefix);
        }
        // The expected list fixes the exact order the task returns, so any change to its sorting
        // fails here.
        assertEquals(Arrays.asList("+886", "+852", "+61", "+448", "+44", "+1"), prefixes);
        PriceEntry premium = entries.get(3);
        // compareTo is used rather than equals because BigDecimal.equals also compares scale: 2.0
        // and 2.00 are not equal, but compareTo gives 0.
        assertEquals(0, new BigDecimal("2.00").compareTo(premium.getPrice()));
        assertEquals("gb", premium.getPriceLabel());
        // jsonString keeps the raw answer alongside the parsed one.
        assertTrue(quote.jsonString.contains("\"Rules\""));
        // Passing back the version just received must produce a noChange answer.
        PriceQuote again = TestApp.run(new PriceQueryTask(context, logger()),
                new StringPair(user.userUid, quote.priceResult.version)).getResult();
        assertTrue(again.priceResult.noChange);
    }

    @Test
    public void coverPageQueryTaskListsTheCoverPages() throws InterruptedException {
        CreatedUser user = TestApp.newUser();

        CoverPagesEnvelope envelope = TestApp.run(new CoverPageQueryTask(context, logger()), new StringPair(user.userUid, "")).getResult();

        assertFalse(envelope.result.noChange);
        CoverPageRecord basic = envelope.result.coverPages.get(0);
        assertEquals("basic", basic.id);
        assertEquals("Basic", basic.name);
        // Each record carries the same version as the table it came in.
        assertEquals(envelope.result.version, basic.version);
        assertEquals("en-US", basic.locale);
        // The message argument puts the actual URL into the failure report.
        assertTrue(basic.fileUrl, basic.fileUrl.startsWith("http://127.0.0.1:8852/"));
    }

    /** The files go where FaxDataLoader looks for them: files/cover_pages/<version>/<name>[.html]. */
    @Test
    public void coverPageDownloadTaskSavesTheFiles() throws Exception {
        CreatedUser user = TestApp.newUser();
        CoverPageRecord basic = TestApp.run(new CoverPageQueryTask(context, logger()),
                new StringPair(user.userUid, "")).getResult().result.coverPages.get(0);
        // Both paths come from FaxDataLoader, so the test writes exactly where the app reads.
        File picture = FaxDataLoader.getCoverPageFile(context, basic);
        File html = FaxDataLoader.getCoverPageHtmlFile(context, basic);

        // Each UploadFile pairs a source URL with its destination file, and one task fetches both.
        ApiResult<Boolean> result = TestApp.run(new CoverPageDownloadTask(context, logger()),
                new UploadFile(basic.fileUrl, picture), new UploadFile(basic.htmlUrl, html));

        assertTrue(result.getResult());
        // Decoding the saved picture and reading its width shows that a whole image arrived, not
        // merely a non-empty file.
        assertEquals(420, android.graphics.BitmapFactory.decodeFile(picture.getPath()).getWidth());
        assertTrue(new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8).contains("<html"));
    }

    /**
     * A file the service doesn't have (404), and a connection that drops after the first 100
     * bytes of a file, fail the download and leave no file, so the next run fetches it again.
     */
    @Test
    public void aFailedCoverPageDownloadLeavesNoFile() throws Exception {
        CoverPageRecord basic = TestApp.run(new CoverPageQueryTask(context, logger()),
                new StringPair(TestApp.newUser().userUid, "")).getResult().result.coverPages.get(0);
        File picture = FaxDataLoader.getCoverPageFile(context, basic);

        // The rewritten URL names a file the service does not have.
        ApiResult<Boolean> missing = TestApp.run(new CoverPageDownloadTask(context, logger()),
                new UploadFile(basic.fileUrl.replace("basic.png", "none.png"), picture));
        assertFalse(missing.isSuccess());
        assertFalse(picture.exists());

        ApiClient client = ApiClient.getInstance();
        // The interceptor lets the real request through and keeps only the first 100 body bytes.
        // It then appends a stream whose first read throws SocketException, so the download fails
        // partway, as it would on a reset connection.
        client.httpClient = client.httpClient.newBuilder().addInterceptor(chain -> {
            okhttp3.Response response = chain.proceed(chain.request());
            InputStream cut = new SequenceInputStream(new ByteArrayInputStream(response.body().source().readByteArray(100)),
                    new InputStream() {
                        @Override
                        public int read() throws java.io.IOException {
                            throw new SocketException("Connection reset");
                        }
                    });
            // The original body is closed once its bytes are copied, which releases the
            // connection; the replacement reads from the in-memory copy.
            response.body().close();
            // A length of -1 marks the size as unknown, so the reader keeps going until the
            // appended stream throws, rather than stopping at a declared length.
            return response.newBuilder().body(ResponseBody.create(null, -1, Okio.buffer(Okio.source(cut)))).build();
        }).build();
        ApiResult<Boolean> dropped = TestApp.run(new CoverPageDownloadTask(context, logger()), new UploadFile(basic.fileUrl, picture));
        assertFalse(dropped.isSuccess());
        assertFalse(picture.exists());
    }

    @Test
    public void announcementQueryTaskReadsTheNotice() throws InterruptedException {
        AnnouncementRequest request = new AnnouncementRequest();
        request.userUid = TestApp.newUser().userUid;

        ApiResult<AnnouncementInfo> result = TestApp.run(new AnnouncementQueryTask(context, logger()), request);

        assertTrue(result.getResult().exist);
        assertTrue(result.getResult().url, result.getResult().url.startsWith("http://127.0.0.1:8852/files/announcement/"));
    }

    /** A new user has three messages; a page chains on from the last id it was asked from. */
    @Test
    public void messagesQueryTaskPagesFromTheLastId() throws InterruptedException {
        MessagesQueryRequest request = new MessagesQueryRequest();
        request.userUid = TestApp.newUser().userUid;

        // The first request has no lastId, so it returns all three messages.
        MessagePage all = TestApp.run(new MessagesQueryTask(context, logger()), request).getResult();
        // lastId is set to the first message's id, so the second page holds the remaining two.
        request.lastId = all.messages.get(0).messageId;
        MessagePage rest = TestApp.run(new MessagesQueryTask(context, logger()), request).getResult();

        assertEquals(3, all.messages.size());
        // previousId echoes the lastId the request was made from: 0 when none was set, and the
        // first message's id on the second call.
        assertEquals(0, all.previousId);
        // A page's lastId is the id of its last message, ready to pass on to the next request.
        assertEquals(all.messages.get(2).messageId, all.lastId);
        assertEquals(2, rest.messages.size());
        assertEquals(request.lastId, rest.previousId);
    }
}
