/*
 * Copies a file by handing it to AttachmentUtils.copyFile, after first creating the destination's
 * folder when it is missing; a false result from the copy becomes an IOException.
 */
package com.belmeza.scannerlib;

import java.io.File;
import java.io.IOException;

import app.fax.AttachmentUtils;

/**
 * Copies a page image from one path to another.
 */
public class ImageFileCopier {

    /**
     * Copies the bytes of src to dst as they are, replacing dst, and creates dst's folder if it
     * is missing. Throws when src can't be read or dst can't be written.
     */
    public static void copy(String src, String dst) throws IOException {
        File target = new File(dst);
        File folder = target.getParentFile();
        // A bare file name has no parent folder, so getParentFile gives null and no folder is
        // created.
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        if (!AttachmentUtils.copyFile(new File(src), target)) {
            throw new IOException("Cannot copy " + src + " to " + dst);
        }
    }
}
