package app.fax;

import java.util.Arrays;

public class CharFilter {
    /**
     * The characters a file name may not hold: the controls and " * / : < > ? \ |. Must stay
     * sorted ascending, because lookups use Arrays.binarySearch.
     */
    static long[] forbiddenCodePoints = new long[] {
            0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09,
            0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x10, 0x11, 0x12, 0x13,
            0x14, 0x15, 0x16, 0x17, 0x18, 0x19, 0x1A, 0x1B, 0x1C, 0x1D,
            0x1E, 0x1F, 0x22, 0x2A, 0x2F, 0x3A, 0x3C, 0x3E, 0x3F, 0x5C,
            0x7c
    };

    public static String filterString(String str, String replacement) {
        StringBuilder builder = new StringBuilder();
        int start = 0;
        // Walks by code point, so a surrogate pair is handled as one character and advances the
        // index by 2.
        while (start < str.length()) {
            int cp = str.codePointAt(start);
            char[] chars = Character.toChars(cp);
            String newStr = new String(chars);

            // A negative result means the character is not in the table, so it is kept.
            if (Arrays.binarySearch(forbiddenCodePoints, cp) < 0) {
                builder.append(newStr);
            } else {
                // Characters not kept are replaced only by a non-empty replacement; otherwise they
                // are dropped.
                if (replacement != null && !replacement.isEmpty()) {
                    builder.append(replacement);
                }
            }
            start += Character.charCount(cp);
        }
        return builder.toString();
    }
}
