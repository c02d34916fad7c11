/*
 * Walks the text one char at a time. It copies letters, digits and white space itself and hands
 * every other char to the shared EscapeHandler, along with its index and the allowed punctuation.
 */
package text;

import text.escape.CharEscaper;
import text.escape.EscapeHandler;

/**
 * Escapes the characters of a label that are not plain text: letters, digits, white space and the
 * punctuation below pass unchanged, and CharEscaper puts a backslash before any other, as "\#".
 */
public final class TextEscaper {

    static final String PLAIN_PUNCTUATION = ".,:;!?'()-/";

    static final EscapeHandler ESCAPER = new CharEscaper();

    private TextEscaper() {
    }

    public static String escape(String text) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (Character.isLetterOrDigit(ch) || Character.isWhitespace(ch)) {
                result.append(ch);
            } else {
                // Example: in "a#b" the '#' is handed over here with offset 1.
                ESCAPER.escape(PLAIN_PUNCTUATION, result, ch, i);
            }
        }
        return result.toString();
    }
}
