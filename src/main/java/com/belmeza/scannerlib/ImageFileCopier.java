package com.belmeza.scannerlib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(target, false);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
