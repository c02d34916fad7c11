// Stand-in for libphonenumber's com.google.i18n.phonenumbers.PhoneNumberUtil under its shortened
// name (its constructor is not public, so it is wrapped); hands on to the real instance.
package t5;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber;

public class h_2 {
    public final PhoneNumberUtil real;

    h_2(PhoneNumberUtil real) {
        this.real = real;
    }

    /** getInstance */
    public static h_2 n() {
        return new h_2(PhoneNumberUtil.getInstance());
    }

    /** format(PhoneNumber, PhoneNumberFormat) */
    public String i(Phonenumber.PhoneNumber number, PhoneNumberFormat numberFormat) {
        return real.format(number, numberFormat);
    }

    /** parse(CharSequence, String); the real NumberParseException comes out as the stand-in g_2. */
    public m_2 G(String numberToParse, String defaultRegion) throws g_2 {
        m_2 number = new m_2();
        try {
            real.parse(numberToParse, defaultRegion, number);
        } catch (NumberParseException e) {
            throw new g_2(e);
        }
        return number;
    }

    /**
     * Stand-in for the enum PhoneNumberUtil.PhoneNumberFormat. An enum can't be extended, so the
     * constants the code uses are the real ones.
     */
    public static final class b_2 {
        public static final PhoneNumberFormat E164 = PhoneNumberFormat.E164;
        public static final PhoneNumberFormat INTERNATIONAL = PhoneNumberFormat.INTERNATIONAL;

        private b_2() {
        }
    }
}
