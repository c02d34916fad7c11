/*
 * Opens files as readers, so callers get null on failure instead of an exception.
 */
package utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Opens text files for reading.
 */
public final class FileReaders {

    private FileReaders() {
    }

    /**
     * A buffered UTF-8 reader of the file, or null when it cannot be opened. The caller closes it.
     */
    public static Reader openReader(File file) {
        try {
            // A missing or unreadable file throws FileNotFoundException, which is an IOException,
            // here; malformed UTF-8 bytes are replaced while reading and not reported.
            return new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
    }
}
