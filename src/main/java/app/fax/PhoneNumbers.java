package app.fax;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class PhoneNumbers {
    public static final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

    /**
     * Return the number in international format, or number itself in case of an error.
     */
    public static String formatInternational(String number) {
        try {
            // If either call throws NumberParseException, the input is returned unchanged.
            return phoneUtil.format(phoneUtil.parse(number, ""), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            return number;
        }
    }

    /**
     * 1. Assume that the phone number given by users may be formatted
     * with dashes or parentheses.  In this case, we don't need these
     * characters in our app logic.
     *
     * 2. Phone number may contain "+" symbol.  This means that it may be
     * prefixed by a country code to signify an international number.  If
     * this is the case, then we accept only a leading "+" symbol.  Otherwise,
     * strip it.
     */
    public static String normalizePhoneNumber(final String phoneNumber) {
        // Keeps only digits and "+". Example: "(+1) 555-0100" becomes "+15550100", while
        // "555+0100" becomes "5550100".
        String formatted = phoneNumber.replaceAll("[^\\+0-9]", "");
        if (formatted.contains("+")) {
            if (formatted.startsWith("+")) {
                formatted = "+" + formatted.replaceAll("\\+", "");
            } else {
                formatted = formatted.replaceAll("\\+", "");
            }
        }

        return formatted;
    }
}
