// Stand-in for SLF4J's org.slf4j.LoggerFactory under the renamed alias logging.AppLoggerFactory;
// forName/forClass hand on to getLogger(String)/getLogger(Class) and wrap the result as an AppLogger.
package logging;

import org.slf4j.LoggerFactory;
import org.slf4j.helpers.SubstituteLogger;

public final class AppLoggerFactory {

    private AppLoggerFactory() {
    }

    public static AppLogger forName(String name) {
        return new Wrapped(LoggerFactory.getLogger(name));
    }

    public static AppLogger forClass(Class<?> clazz) {
        return new Wrapped(LoggerFactory.getLogger(clazz));
    }

    // SLF4J's own delegating logger: every org.slf4j.Logger method goes to the real logger.
    private static final class Wrapped extends SubstituteLogger implements AppLogger {
        Wrapped(org.slf4j.Logger real) {
            super(real.getName(), null, true);
            setDelegate(real);
        }
    }
}
