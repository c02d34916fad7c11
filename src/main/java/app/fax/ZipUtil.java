/*
 * Writes the given files into a new zip at zipPath, each as a flat entry named by its file name
 * alone, copying through a 4096-byte buffer. Each input stream is closed after its entry, and the
 * zip stream is closed last, which finishes the archive.
 */
package app.fax;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    public static void zipFiles(File[] files, String zipPath) throws IOException {
        int BUFFER = 4096;
        BufferedInputStream origin = null;
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath)));
        try {
            byte data[] = new byte[BUFFER];
            for (int i = 0; i < files.length; i++) {
                FileInputStream fi = new FileInputStream(files[i]);
                origin = new BufferedInputStream(fi, BUFFER);
                // Only the bare name is kept, so two files with the same name from different
                // folders collide and putNextEntry throws ZipException.
                String unmodifiedFilePath = files[i].getName();
                try {
                    ZipEntry entry = new ZipEntry(unmodifiedFilePath);
                    out.putNextEntry(entry);
                    int count;

                    // read returns -1 at end of file, and a short read writes only count bytes.
                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                    }
                }
                finally {
                    origin.close();
                }
            }
        } finally {
            out.close();
        }
    }
}
