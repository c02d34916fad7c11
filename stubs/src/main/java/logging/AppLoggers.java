// Stand-in for SLF4J's org.slf4j.LoggerFactory under the renamed alias logging.AppLoggers
// (CoverPagePreviewFragment); get(String) hands on to getLogger(String).
package logging;

public final class AppLoggers {

    private AppLoggers() {
    }

    public static AppLogger get(String name) {
        return AppLoggerFactory.forName(name);
    }
}
