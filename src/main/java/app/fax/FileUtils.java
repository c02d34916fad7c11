/*
 * One instance is bound to an activity and a request code. pick starts the chooser, and the
 * activity must pass its onActivityResult arguments to handleResult, which checks the code and
 * sends the Uris to a FileListTask. getFile builds its copy name from getFileName and
 * getFileExtension and places the copy in getTempDir, so a copied file keeps the picked file's
 * extension under a random name.
 */
package app.fax;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.util.Pair;

import com.gartaza.faxlib.Api.ApiCallback;
import com.gartaza.faxlib.Api.HudProgressHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.fax2.FileListTask;
import app.fax2.StringIds;

/**
 * Picks files through the system's document chooser and turns the chosen Uris into local files,
 * each paired with the name it should be shown under. One picker per request code. The static
 * helpers read a Uri's name and copy its content into the picker's temp folder.
 */
public class FileUtils {
    static final Logger LOGGER = LoggerFactory.getLogger(FileUtils.class);

    /**
     * What a pick is for; FileListTask drops the files that are not of this type (CSV files are
     * not checked).
     */
    public enum FileType {
        IMAGE, PDF, CSV
    }

    /**
     * Used to start the chooser and as the context for the task and its progress spinner.
     */
    Activity activity;
    /**
     * handleResult ignores results under any other code, so two pickers on one activity need
     * different codes.
     */
    int requestCode;

    public FileUtils(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void pick(String mimeType, String title, boolean allowMultiple) {
        // localOnly is false, so documents that aren't on the device may also be offered.
        pick(mimeType, title, allowMultiple, false);
    }

    /**
     * Opens the chooser for files of mimeType. localOnly limits it to files on the device. The
     * result comes back to the activity's onActivityResult under this picker's request code, for
     * handleResult.
     */
    public void pick(String mimeType, String title, boolean allowMultiple, boolean localOnly) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        // CATEGORY_OPENABLE limits the choice to Uris that can be opened as streams, which the
        // copy in getFile depends on.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // With several files allowed, the picks come back as clip data rather than in getData.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        if (localOnly) {
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }
        activity.startActivityForResult(Intent.createChooser(intent, title), requestCode);
    }

    /**
     * False for another request code. Otherwise the result is this picker's: a cancelled pick
     * ends there, and the chosen Uris (one, or several as clip data) are turned into files by a
     * FileListTask behind a progress spinner, whose result goes to callback on the main thread.
     */
    @SuppressWarnings("unchecked")
    public <P extends Pair<File, String>> boolean handleResult(int requestCode, int resultCode, Intent data, FileType fileType, ApiCallback<List<P>> callback) {
        // Returning false lets the caller offer the result to other handlers.
        if (requestCode != this.requestCode) {
            return false;
        }
        // A cancelled pick still returns true, since the result was this picker's. The callback is
        // never called in that case.
        if (resultCode != Activity.RESULT_OK || data == null) {
            LOGGER.debug("pick {} cancelled", requestCode);
            return true;
        }

        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        // Clip data wins when present, and getData is then ignored. Items with a null Uri are
        // skipped, so the list may end up empty.
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }

        // FileListTask's pairs are Pair, which are Pairs; callers read them as either.
        FileListTask task = new FileListTask(activity, new HudProgressHandler(activity, StringIds.PROCESSING), fileType);
        // The raw cast removes the generic type so that callback can be passed to setListener.
        task.setListener((ApiCallback) callback);
        task.execute(uris);
        return true;
    }

    /**
     * Picked files are copied here; the caller empties it once they are imported.
     */
    public static File getTempDir(Context context) {
        // The folder sits under the cache directory, so the system may also delete these files
        // when storage runs low.
        File dir = new File(context.getCacheDir(), "picked_files");
        if (!dir.exists()) {
            // Created on first use, along with any missing parent folders.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The name the content provider shows for the Uri, or else its last path segment. Never null.
     */
    public static String getFileName(Context context, Uri uri) {
        String name = null;
        // Only content Uris have a provider to ask. Other Uris go straight to the last path
        // segment.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // The query asks only for DISPLAY_NAME, and only the first row is read.
                cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0) {
                        name = cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                // Any failure while querying is logged and then falls through to the path-segment
                // fallback.
                LOGGER.warn("cannot query the name of {}: {}", uri, e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (name == null || name.isEmpty()) {
            // Example: a Uri whose path ends in "/docs/fax.pdf" gives "fax.pdf".
            name = uri.getLastPathSegment();
        }
        // The final fallback "file" has no extension, so getFile then makes a copy name with no
        // extension.
        return name == null || name.isEmpty() ? "file" : name;
    }

    /**
     * The extension with its dot: "scan.v2.PDF" gives ".PDF". A name without one gives "", null
     * gives null.
     */
    public static String getFileExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        // A dot before the last slash belongs to a folder, so "a.b/c" gives "". A name ending in a
        // dot gives ".".
        if (dot < 0 || dot < fileName.lastIndexOf('/')) {
            return "";
        }
        return fileName.substring(dot);
    }

    /**
     * A local file with the Uri's content. A file Uri is used where it is unless copy is set;
     * anything else (content Uris) is copied into the temp folder under a new name with the same
     * extension. When the content can't be read the returned file does not exist.
     */
    public static File getFile(Context context, Uri uri, boolean copy) {
        // With copy false, a file Uri is returned as it is, without checking that the file exists.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && !copy) {
            return new File(uri.getPath());
        }

        String extension = getFileExtension(getFileName(context, uri));
        // The random name means two picks with the same name never overwrite each other. Example:
        // "scan.pdf" is copied to a new random name that ends in ".pdf".
        File target = new File(getTempDir(context), UUID.randomUUID().toString() + extension);
        InputStream in = null;
        OutputStream out = null;
        try {
            // A file Uri gets here only when copy is set. It is read straight from its path rather
            // than through the resolver.
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                in = new FileInputStream(uri.getPath());
            } else {
                in = context.getContentResolver().openInputStream(uri);
            }
            // If no stream could be opened, target is returned without having been created.
            if (in == null) {
                return target;
            }
            out = new FileOutputStream(target);
            // Copies in 8 KiB chunks. len is the number of bytes read on each pass, so a short
            // last chunk is written exactly.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            LOGGER.warn("cannot copy {}: {}", uri, e.getMessage());
            // A partial copy is deleted, so exists() on the returned file tells the caller whether
            // the copy worked.
            target.delete();
        } finally {
            // Errors while closing are printed and swallowed, and target is still returned.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return target;
    }
}
