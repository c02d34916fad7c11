/*
 * Checks that formatFileSize picks the largest unit in which the value is at least 1, showing one
 * decimal only when it is needed.
 */
package app.fax;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteSizeFormatterTest {

    @Test
    public void sizesTakeTheLargestWholeUnit() {
        assertEquals("0", ByteSizeFormatter.formatFileSize(0));
        assertEquals("1,023 B", ByteSizeFormatter.formatFileSize(1023));
        assertEquals("1 KB", ByteSizeFormatter.formatFileSize(1024));
        // 1536 / 1024 = 1.5, so the fraction is kept, while 1024 gives a bare "1 KB".
        assertEquals("1.5 KB", ByteSizeFormatter.formatFileSize(1536));
        assertEquals("30 MB", ByteSizeFormatter.formatFileSize(30L * 1024 * 1024));
    }
}
