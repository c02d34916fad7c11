/*
 * encrypt returns the text exactly as given, null included, and never reads salt.
 */
package common;

/**
 * Derives the client-certificate password from the configured one and a salt (PackageSalt). The
 * original derivation is not part of this project, which writes no working cipher for hidden data.
 * Its result only opens a client certificate, and there is none locally, so nothing depends on
 * it: this stand-in returns the password unchanged.
 */
public class StringCrypto {

    public static String encrypt(String text, String salt) {
        return text;
    }
}
