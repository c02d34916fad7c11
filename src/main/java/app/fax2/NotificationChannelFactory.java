/*
 * Wraps the NotificationChannel constructor, which exists only from API 26, in one static call.
 */
package app.fax2;

import android.app.NotificationChannel;

public final  class NotificationChannelFactory {

    public static NotificationChannel createChannel(String id, CharSequence name, int importance) {

        return new NotificationChannel(id, name, importance);
    }
}
