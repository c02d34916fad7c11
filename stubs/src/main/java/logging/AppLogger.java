// Stand-in for SLF4J's org.slf4j.Logger under the renamed alias logging.AppLogger (AttachmentUtils,
// GcmTokenRegistrar, CoverPagePreviewFragment). debug comes from the real interface; log(..) is not
// an SLF4J member and hands on to debug.
package logging;

public interface AppLogger extends org.slf4j.Logger {

    default void log(String msg) {
        debug(msg);
    }

    default void log(String format, Object arg) {
        debug(format, arg);
    }
}
