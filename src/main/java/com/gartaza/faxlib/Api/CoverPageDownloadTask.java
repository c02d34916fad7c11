/*
 * Downloads cover pages to local files, one after another, on an Android background task.
 * doInBackground sends each UploadFile to downloadCoverPage, counts the successes and reports
 * progress. It gives true only when every page succeeded. Network timeouts and refused connections
 * become exceptions carrying localized messages, and other exceptions are passed on unchanged.
 * Cancellation is checked between pages and after each chunk that is written.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import app.fax.AccountManager;
import app.fax2.StringIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import okhttp3.Request;
import okhttp3.Response;

public class CoverPageDownloadTask extends BaseApiTask<UploadFile, Boolean> {
    public CoverPageDownloadTask(Context context, TaskListener taskListener) {
        super(context, taskListener);
    }

    @Override
    ApiResult<Boolean> parseResponse(String payload) throws Exception {
        // Returns true for any payload; whether a download succeeded is decided in doInBackground,
        // not here.
        return new ApiResult<>(true);
    }

    @Override
    protected ApiResult<Boolean> doInBackground(UploadFile... coverPages) {
        try {
            int nSuccCount = 0;
            int totalDownload = coverPages.length;

            for (int i = 0; i < coverPages.length; i++) {
                log.info(String.format("downloading cover page : %d %s, %s", i, coverPages[i].url, coverPages[i].file));
                boolean succ = downloadCoverPage(coverPages[i]);
                log.info(String.format("download cover page : %d - %b", i, succ));
                if (succ) {
                    nSuccCount++;
                }

                // Progress is taken before this page counts as done: with 4 pages it reports 0,
                // 25, 50, 75 and never 100.
                publishProgress((int) ((float) i / totalDownload * 100));

                if (isCancelled()) {
                    break;
                }
            }

            // A single failed page makes the whole batch false; the pages that did download stay
            // on disk.
            if (nSuccCount == coverPages.length) {
                return new ApiResult<>(true);
            }

            return new ApiResult<>(false);
        }
        catch (SocketTimeoutException ex) {
            log.error(ex.getMessage());
            // The message text is looked up through AccountManager, so callers get a localized
            // reason instead of the raw socket message.
            return new ApiResult<>(new Exception(AccountManager.getInstance().getStringOrEmpty(StringIds.connectionTimeout)));
        }
        catch (ConnectException ex) {
            log.error(ex.getMessage());
            return new ApiResult<>(new Exception(AccountManager.getInstance().getStringOrEmpty(StringIds.connectionFailed)));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            log.error(ex.getMessage());
            return new ApiResult<>(ex);
        }
    }

    /**
     * A cancel during the copy throws, so the whole batch ends with an exception rather than a
     * false result. A cancel or a failure during the copy deletes the partly written file.
     */
    boolean downloadCoverPage(UploadFile coverPage) throws Exception {
        try {
            File fileDownload = coverPage.file;

            Request request = buildRequest(buildHeaders(), coverPage);
            Response response = ApiClient.getInstance().getHttpClient().newCall(request).execute();
            response.body().contentLength();
            // An error status (a missing file, a server error) fails the page; its body is no page.
            if (!response.isSuccessful()) {
                // Closing the body before throwing releases the OkHttp connection that an unread
                // body would otherwise keep.
                response.body().close();
                throw new IOException("Cover page download failed!");
            }

            InputStream is = null;
            OutputStream os = null;

            try {
                // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                byte data[] = new byte[4096];
                int count;

                is = response.body().byteStream();
                response.body().contentLength();

                // Opened with append false, so an existing file at this path is truncated and
                // rewritten.
                os = new FileOutputStream(fileDownload, false);

                while ((count = is.read(data)) != -1) {
                    os.write(data, 0, count);
                    // Checked after each chunk, so a long download stops within one chunk of a
                    // cancel.
                    if (isCancelled()) {
                        throw new Exception("Have been cancel");
                    }
                }

                return true;
            }
            catch (Exception ex) {
                log.error(ex.getMessage());
                // A partly written file would count as complete on the next run.
                fileDownload.delete();
                throw ex;
            }
            finally {
                // The streams are closed on success and on failure alike; the input stream comes
                // from the response body.
                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    os.close();
                }
            }
        }
        catch (SocketTimeoutException ex) {
            // Each catch only logs and rethrows, so doInBackground still sees the original
            // exception type and maps it.
            log.error(ex.getMessage());
            throw ex;
        }
        catch (ConnectException ex) {
            log.error(ex.getMessage());
            throw ex;
        }
        catch (Exception ex) {
            log.error(ex.getMessage());
            throw ex;
        }
    }

    @Override
    Request buildRequest(Request.Builder builder, UploadFile... coverPage) throws Exception {
        // Only the first element is read; doInBackground passes one page per call, and the request
        // carries only its URL.
        UploadFile file = coverPage[0];
        return new Request.Builder()
                .url(file.url)
                .build();
    }
}
