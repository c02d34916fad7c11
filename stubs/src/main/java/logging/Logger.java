// Stand-in for SLF4J's org.slf4j.Logger under the readable alias logging.Logger. The real members
// (debug, info, warn, error) come from the real interface; log(String) is not an SLF4J member
// (FavoritesFragment) and hands on to debug, like kc.d_2's b() on the same "standard mode" line.
package logging;

public interface Logger extends org.slf4j.Logger {

    default void log(String msg) {
        debug(msg);
    }
}
