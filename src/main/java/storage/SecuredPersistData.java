/*
 * Each call goes back to the file and nothing is cached. I/O errors are only logged: a failed read
 * gives null, and a failed write is dropped.
 */
package storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the server user id in a hidden file on shared external storage, outside the app's own
 * data, so that a reinstalled app finds its user again (UserManager). The file holds the id as
 * plain text. Reading or writing needs the storage access that the start screen asks for; without
 * it the id reads as missing and writes are dropped.
 */
public class SecuredPersistData {
    static final Logger LOG = LoggerFactory.getLogger(SecuredPersistData.class);

    final File file;

    public SecuredPersistData(Context context) {
        // The leading dot hides the directory from ordinary file listings.
        File dir = new File(Environment.getExternalStorageDirectory(), "." + context.getPackageName());
        file = new File(dir, "user_id");
    }

    public boolean hasUserId() {
        return readUserId() != null;
    }

    /**
     * Null when no id was stored or the file cannot be read.
     */
    public String readUserId() {
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                // The buffer is sized from the file's length at this moment. The loop keeps
                // reading because one read may return fewer bytes, and it stops at end of file if
                // the file has shrunk.
                byte[] data = new byte[(int) file.length()];
                int length = 0;
                int read;
                while (length < data.length && (read = in.read(data, length, data.length - length)) != -1) {
                    length += read;
                }
                // trim drops a trailing newline or spaces, so "abc\n" reads as "abc" and a blank
                // file reads as no id.
                String userId = new String(data, 0, length, StandardCharsets.UTF_8).trim();
                return userId.isEmpty() ? null : userId;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LOG.error("read user id error: " + e.getMessage());
            return null;
        }
    }

    public void writeUserId(String userId) {
        try {
            // The result of mkdirs is ignored; if the directory is still missing, opening the
            // stream throws and the error is logged.
            file.getParentFile().mkdirs();
            // false overwrites the file, so only the latest id is kept.
            OutputStream out = new FileOutputStream(file, false);
            try {
                out.write(userId.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LOG.error("write user id error: " + e.getMessage());
        }
    }
}
