/*
 * Lets TextEscaper pass each char that is not a letter, digit or space to an interchangeable
 * escaping strategy.
 */
package text.escape;

/**
 * Appends one character of a text to result, escaped unless allowedChars holds it; charOffset is
 * its place in the text.
 */
public interface EscapeHandler {
    void escape(String allowedChars, StringBuffer result, char ch, int charOffset);
}
