/*
 * Hashes a string's UTF-8 bytes with SHA-1 and returns the 20-byte digest as 40 lowercase hex
 * digits.
 */
package app.fax;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {
    public static String sha1Hex(final String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA1");
        md.reset();
        md.update(text.getBytes("UTF-8"));
        byte[] sha1hash = md.digest();

        String sha1 = "";
        for (byte b : sha1hash) {
            // Adding 256 always yields three hex digits, so substring(1) keeps exactly two with
            // any leading zero: byte 0x0a gives 266, "10a", then "0a".
            sha1 += Integer.toString((b & 0xff) + 256, 16).substring(1);
        }
        return sha1;
    }
}
