/*
 * Computes the MD5 digest of a file's contents as a hex string by streaming it in 1 KB chunks
 * through MessageDigest, and returns null if the file cannot be opened or read.
 */
package app.fax;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileHasher {
    public static String md5Hex(File path) {
        InputStream fin = null;

        try {
            fin = new FileInputStream(path);
            byte data[] = new byte[1024];
            int read = 0;
            MessageDigest md5er = MessageDigest.getInstance("MD5");
            while ((read = fin.read(data)) != -1) {
                // Only the first read bytes of the buffer are fed in, so a short last chunk adds
                // no stale bytes left from the previous pass.
                md5er.update(data, 0, read);
            }

            byte[] hash = md5er.digest();
            return HexUtils.toHex(hash);
        } catch (Exception ex) {
            return null;
        } finally {
            // The stream is closed on every path, including after a failed read; a failure to
            // close is only printed.
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
