/*
 * Offers one static method whose body is empty, so calling it has no effect.
 */
package app.fax2;

public final class Utils {
    public static void doNothing() {};
}
