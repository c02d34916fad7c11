package app.fax2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gartaza.faxlib.TestApp;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sets the app and its database up through TestApp, as FaxLibManager.initialize() does in the
 * app. Each test's application has its own files, so every test starts from an empty database.
 */
public final class TestDatabase {

    private TestDatabase() {
    }

    public static void init() {
        TestApp.init();
    }

    /**
     * Async transactions run on DBFlow's queue thread and post their listeners to the main
     * looper; this runs the main looper until done is set (at most five seconds).
     */
    public static void runMainLooperUntil(AtomicBoolean done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
