/*
 * One static method that first tries a rename and otherwise copies, then deletes the source.
 */
package files;

import java.io.File;
import java.io.IOException;

import app.fax.AttachmentUtils;

/**
 * Moves a file onto another path, replacing what is there.
 */
public class FileMover {

    /**
     * Renames src to dst; where a rename can't (another file system), copies src over dst and
     * deletes src. Throws when src can't be read or dst can't be written; dst may then be partly
     * written, and src is kept.
     */
    public static void move(File src, File dst) throws IOException {
        if (!src.isFile()) {
            throw new IOException("No file to move: " + src.getAbsolutePath());
        }
        // An existing dst is removed first, because renameTo onto an existing file can fail on
        // some platforms. A dst that cannot be deleted stops the move before src is touched.
        if (dst.exists() && !dst.delete()) {
            throw new IOException("Cannot replace " + dst.getAbsolutePath());
        }
        if (src.renameTo(dst)) {
            return;
        }

        // Reached when the rename fails, for example across file systems.
        if (!AttachmentUtils.copyFile(src, dst)) {
            throw new IOException("Cannot copy " + src.getAbsolutePath() + " to " + dst.getAbsolutePath());
        }
        src.delete();
    }
}
