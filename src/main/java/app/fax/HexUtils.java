/*
 * Converts a byte array to lowercase hex, two digits per byte.
 */
package app.fax;

public class HexUtils {
    static public String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Adding 0x100 forces three hex digits, and substring(1) keeps the zero-padded pair.
            // For example, 0x0A gives "10a", which becomes "0a".
            sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16)
                    .substring(1));
        }
        return sb.toString();
    }
}
