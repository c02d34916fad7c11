/*
 * Checks the email field before it is saved.
 */
package app.fax2;

import android.util.Patterns;

/**
 * Checks an email address typed on the settings screen.
 */
public final class EmailValidator {

    private EmailValidator() {
    }

    /**
     * True for an address of the usual form name@domain.tld; false for null or anything else.
     */
    public static boolean isValid(String email) {
        // Patterns.EMAIL_ADDRESS must match the whole string, so surrounding spaces make the
        // address invalid.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
