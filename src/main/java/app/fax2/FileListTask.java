/*
 * Resolves a list of content Uris to local Files on a background thread. It keeps only the Uris
 * that fit the requested kind, image or PDF, and pairs each File with a display name. onPreExecute
 * takes a partial wake lock and starts the TaskListener. doInBackground publishes a per-item
 * percentage, which onProgressUpdate forwards. onPostExecute finishes and dismisses the
 * TaskListener, passes the ApiResult to the callback given to setListener, and releases the wake
 * lock. Failures are caught and returned as a failed ApiResult, never thrown.
 */
package app.fax2;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import app.fax.AttachmentUtils;
import app.fax.FileUtils;
import app.fax.MimeTypes;
import com.gartaza.faxlib.Api.ApiCallback;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.TaskListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import androidx.core.util.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileListTask extends AsyncTask<List<Uri>, Integer, ApiResult<List<Pair<File,String>>>> {
    static final Logger LOG = LoggerFactory.getLogger("GetFileListFromUriListTask");
    /**
     * AsyncTask runs onPreExecute, onProgressUpdate and onPostExecute on the main thread, so this
     * listener receives its start, progress, finish and dismiss calls there.
     */
    TaskListener progressDialog;
    /**
     * Created only in onPreExecute and released in onPostExecute or onCancelled, so each of those
     * paths depends on onPreExecute having run first.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * The switch filters only IMAGE and PDF; any other value matches no case, and every Uri goes
     * on to file resolution.
     */
    FileUtils.FileType fileType;
    protected Context context;
    /**
     * May be null, in which case the result is dropped after the TaskListener has been dismissed.
     */
    protected ApiCallback<List<Pair<File, String>>> listener;


    public FileListTask(Context context, TaskListener progressDialog, FileUtils.FileType fileType) {
        this.context = context;
        this.fileType = fileType;
        this.progressDialog = progressDialog;
    }

    @Override
    protected ApiResult<List<Pair<File, String>>> doInBackground(List<Uri>... lists) {
        try {
            // Calling execute() with no list gives a failed result instead of an index error, and
            // onPostExecute still closes the progress UI.
            if (lists.length == 0) {
                return new ApiResult<>(new Exception("not parameter"));
            }
            List<Pair<File,String>> result = new ArrayList<>();
            List<Uri> uriList = lists[0];

            LOG.debug("uri count : {}", uriList.size());

            for (int i = 0; i < uriList.size(); ++i) {
                // Reports progress before each item as a whole percentage. With 4 Uris it sends 0,
                // 25, 50 and 75, then 100 after the loop. The division is safe because the loop
                // body runs only when size is above zero.
                publishProgress(i * 100 / uriList.size());
                Uri uri = uriList.get(i);
                LOG.debug(uri.toString());
                String type = MimeTypes.getMimeType(context, uri);
                String filename = FileUtils.getFileName(context, uri);
                String ext = FileUtils.getFileExtension(filename);
                LOG.debug("mine type: " + type);

                LOG.debug("filename: {}", filename);
                LOG.debug("extesnion: {}", ext);

                // A null MIME type skips the kind check entirely, so the Uri is kept whatever
                // fileType asks for, provided a file is produced for it.
                if (type != null) {
                    LOG.debug("uri type: {}", type);
                    switch (fileType) {
                        case IMAGE:
                            if (!AttachmentUtils.isImageMime(type)) {
                                LOG.debug("not image type");
                                // continue moves to the next Uri without adding this one to the
                                // result.
                                continue;
                            }
                            break;
                        case PDF:
                            if (!AttachmentUtils.isPdfMimeOrExtension(type, ext)) {
                                LOG.debug("not pdf type");
                                continue;
                            } else {
                                // Appends .pdf when the name does not end in pdf, so "scan"
                                // becomes "scan.pdf". The check ignores case and does not look for
                                // the dot, so "notepdf" is left as it is. A null filename would
                                // throw here, and the catch would turn the whole batch into a
                                // failure.
                                if (!filename.toLowerCase().endsWith("pdf")) {
                                    filename += ".pdf";
                                    LOG.debug("new filename: " + filename);
                                }
                            }
                            break;
                    }
                }


                // A Uri whose File does not exist is logged and left out, but the batch still
                // succeeds, so the list can be shorter than the input or empty.
                File file = FileUtils.getFile(context, uri, true);
                LOG.debug("file path: {}", file.getAbsolutePath());
                if (file.exists()) {
                    LOG.debug("add file: {}", file.getAbsolutePath());
                    // The name stored in the pair is the one taken from the Uri, with .pdf
                    // appended in the PDF case, not the name read from the File.
                    result.add(new Pair<>(file, filename));
                } else {
                    LOG.error("cannot get file from uri : " + uri.toString());
                    LOG.warn("file url: {}", file.getAbsolutePath());
                }
            }

            publishProgress(100);
            return new ApiResult<List<Pair<File, String>>>(result);
        } catch (Exception ex) {
            LOG.error(ex.getMessage());
            return new ApiResult<>(ex);
        }
    }

    @Override
    protected void onPostExecute(ApiResult<List<Pair<File, String>>> result) {
        // The TaskListener is finished and dismissed before the callback runs, so the callback
        // sees the progress UI already closed.
        this.progressDialog.onFinish();
        this.progressDialog.dismiss();
        // Takes the same lock as setListener, so a listener set from another thread is seen here.
        synchronized (this) {
            Log.d("abc", "onPostExecute start");
            Log.d("abc", String.format("isuithread: %b",  (Thread.currentThread() == Looper.getMainLooper().getThread())));

            if (this.listener != null) {
                this.listener.onResult(result);
                Log.d("abc", "after this.delegate.onResult");
            }
        }

        wakeLock.release();
        Log.d("abc", "onPostExecute end");
    }

    @Override
    protected void onCancelled() {
        // A cancelled task gets no onPostExecute, so the wake lock taken in onPreExecute is
        // released here.
        wakeLock.release();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // values[0] is the percentage from publishProgress, reported against a maximum of 100.
        this.progressDialog.onProgress(values[0], 100);
    }

    /**
     * A listener set after onPostExecute has run is never called.
     */
    public void setListener(ApiCallback<List<Pair<File, String>>> listener) {
        synchronized (this) {
            this.listener = listener;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // A partial wake lock keeps the CPU running while the files are produced; it is held until
        // onPostExecute, or onCancelled.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.acquire();
        // Called after the wake lock is acquired, so the CPU is already held while the progress UI
        // starts.
        progressDialog.onStart();
    }
}
