/*
 * Checked exception that carries an integer code alongside its message, read back through getCode.
 */
package app.fax;

public class ErrorCodeException extends Exception {
    int code;

    public ErrorCodeException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
