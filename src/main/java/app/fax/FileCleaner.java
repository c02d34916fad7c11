/*
 * Deletes files on disk: old contact-us log zips chosen by LogFiles, and whole directory trees by
 * depth-first recursion. The recursive helpers stop at the first entry that fails to delete and
 * return false, leaving the remaining entries in place.
 */
package app.fax;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.ArrayList;

public class FileCleaner {
    static final Logger LOGGER = LoggerFactory.getLogger(FileCleaner.class);

    public static void deleteOldLogZips(Context context) {
        LOGGER.debug("Clear external files");
        ArrayList<File> oldLogs = LogFiles.listOldZipFiles(context);
        for (File f : oldLogs) {
            LOGGER.debug("delete old log zip file : {}", f.getAbsolutePath());
            // The result of delete is ignored, so a zip that cannot be removed is listed again on
            // the next call while it still counts as old.
            f.delete();
        }
    }

    /**
     * Empties a directory but keeps the directory itself; a null or non-directory argument counts
     * as success and deletes nothing.
     */
    public static boolean deleteContents(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean deleteRecursively(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.exists() && dir.delete();
    }
}
