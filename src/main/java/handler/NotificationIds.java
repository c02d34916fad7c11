/*
 * A shared AtomicInteger hands each caller a distinct id, even across threads.
 */
package handler;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids for the notifications the app posts, one new id per notification. They count on from the
 * time the process started, in seconds, so a later process start does not give again the ids that
 * an earlier one began with.
 */
public final class NotificationIds {
    /**
     * Seconds since the epoch, cast to int. For example, a start value of 1700000000 makes next
     * return 1700000001, then 1700000002.
     */
    private static final AtomicInteger last = new AtomicInteger((int) (System.currentTimeMillis() / 1000));

    private NotificationIds() {
    }

    public static int next() {
        return last.incrementAndGet();
    }
}
