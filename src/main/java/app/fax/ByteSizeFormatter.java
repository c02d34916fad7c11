/*
 * Turns a byte count into a size with a 1024-based unit; for example, 1536 gives "1.5 KB", and
 * zero or a negative count gives "0".
 */
package app.fax;

import java.text.DecimalFormat;

public class ByteSizeFormatter {
    public static String formatFileSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB", "PB", "EB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
