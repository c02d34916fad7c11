// Stand-in for SLF4J's org.slf4j.LoggerFactory under the readable alias logging.LoggerFactory; hands
// on to it and wraps the real logger as a logging.Logger.
package logging;

import org.slf4j.helpers.SubstituteLogger;

public final class LoggerFactory {

    private LoggerFactory() {
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Wrapped(org.slf4j.LoggerFactory.getLogger(clazz));
    }

    public static Logger getLogger(String name) {
        return new Wrapped(org.slf4j.LoggerFactory.getLogger(name));
    }

    // SLF4J's own delegating logger: every org.slf4j.Logger method goes to the real logger.
    private static final class Wrapped extends SubstituteLogger implements Logger {
        Wrapped(org.slf4j.Logger real) {
            super(real.getName(), null, true);
            setDelegate(real);
        }
    }
}
