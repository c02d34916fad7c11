// Stand-in for libphonenumber's com.google.i18n.phonenumbers.NumberParseException under its
// shortened name; it is a real NumberParseException, carrying the error type and message of the
// one the real parser threw.
package t5;

import com.google.i18n.phonenumbers.NumberParseException;

public class g_2 extends NumberParseException {

    public g_2(NumberParseException cause) {
        super(cause.getErrorType(), cause.getMessage());
        initCause(cause);
    }
}
