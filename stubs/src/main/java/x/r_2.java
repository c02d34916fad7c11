// Stand-in for AndroidX's androidx.core.app.NotificationManagerCompat under its shortened name; hands on to
// it (the real class is final, so this wraps it).
package x;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public final class r_2 {
    private final NotificationManagerCompat manager;

    private r_2(NotificationManagerCompat manager) {
        this.manager = manager;
    }

    // from
    public static r_2 b(Context context) {
        return new r_2(NotificationManagerCompat.from(context));
    }

    // areNotificationsEnabled
    public boolean a() {
        return manager.areNotificationsEnabled();
    }
}
