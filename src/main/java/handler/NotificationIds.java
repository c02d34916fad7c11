package handler;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids for the notifications the app posts, one new id per notification.
 */
public final class NotificationIds {
    private static final AtomicInteger last = new AtomicInteger(1000);

    private NotificationIds() {
    }

    public static int next() {
        return last.incrementAndGet();
    }
}
