/*
 * A checked exception for network and server failures, with an optional cause. getText returns the
 * same string as getMessage.
 */
package app.fax;

/**
 * A failure to reach the server or to get a usable answer from it. The message is the text shown
 * to the user.
 */
public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    public String getText() {
        return getMessage();
    }
}
