/*
 * Appends the character as it is when allowedChars contains it, and otherwise with a backslash in
 * front.
 */
package text.escape;

public class CharEscaper implements EscapeHandler {
	
	@Override
	public void escape(String allowedChars, StringBuffer result, char ch, int charOffset) {
        if (allowedChars.indexOf(ch) >= 0) {
            result.append(ch);
        } else {
            result.append("\\");
            result.append(ch);
        }		
	}

}
