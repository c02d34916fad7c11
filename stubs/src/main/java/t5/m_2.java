// Stand-in for libphonenumber's com.google.i18n.phonenumbers.Phonenumber.PhoneNumber under its
// shortened name; it is a real PhoneNumber.
package t5;

import com.google.i18n.phonenumbers.Phonenumber;

public class m_2 extends Phonenumber.PhoneNumber {
}
