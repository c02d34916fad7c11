/*
 * Static helpers for the database tests: call init() before each test, and call
 * runMainLooperUntil() after starting an async transaction so its listeners run before the test
 * asserts.
 */
package app.fax2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gartaza.faxlib.TestApp;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app and its database are set up by the app's Application, which Robolectric makes for each
 * test; each test's application has its own files, so every test starts from an empty database.
 * init() starts the local fax service (TestApp).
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
        // If done is never set, the loop just stops at the deadline and the caller's assertions
        // fail, so the test does not hang.
        long end = System.currentTimeMillis() + 5000;
        while (!done.get() && System.currentTimeMillis() < end) {
            // Each pass drains what is queued on the main looper, then sleeps briefly so the queue
            // thread can post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
