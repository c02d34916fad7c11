// Stand-in for SLF4J's org.slf4j.LoggerFactory under its shortened name kc.f_2; hands on to it and
// wraps the real logger so that the short members of kc.d_2 are available.
package kc;

import org.slf4j.LoggerFactory;
import org.slf4j.helpers.SubstituteLogger;

public final class f_2 {

    private f_2() {
    }

    /** LoggerFactory.getLogger(Class). */
    public static d_2 k(Class<?> clazz) {
        return new Wrapped(LoggerFactory.getLogger(clazz));
    }

    /** LoggerFactory.getLogger(String). */
    public static d_2 l(String name) {
        return new Wrapped(LoggerFactory.getLogger(name));
    }

    // SLF4J's own delegating logger: every org.slf4j.Logger method goes to the real logger.
    private static final class Wrapped extends SubstituteLogger implements d_2 {
        Wrapped(org.slf4j.Logger real) {
            super(real.getName(), null, true);
            setDelegate(real);
        }
    }
}
