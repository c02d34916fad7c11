// Stand-in for AndroidX's androidx.core.app.NotificationCompat under its shortened name, with its nested
// BigTextStyle (b_2) and Builder (d_2); hands on to them.
package x;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

public class n_2 extends NotificationCompat {

    // NotificationCompat.BigTextStyle
    public static class b_2 extends NotificationCompat.BigTextStyle {
        // bigText
        public b_2 h(CharSequence text) {
            bigText(text);
            return this;
        }
    }

    // NotificationCompat.Builder
    public static class d_2 extends NotificationCompat.Builder {
        public d_2(Context context, String channelId) {
            super(context, channelId);
        }

        // build
        public Notification a() {
            return build();
        }

        // setAutoCancel
        public d_2 d(boolean autoCancel) {
            setAutoCancel(autoCancel);
            return this;
        }

        // setContentIntent
        public d_2 e(PendingIntent intent) {
            setContentIntent(intent);
            return this;
        }

        // setContentText
        public d_2 f(CharSequence text) {
            setContentText(text);
            return this;
        }

        // setContentTitle
        public d_2 g(CharSequence title) {
            setContentTitle(title);
            return this;
        }

        // setPriority
        public d_2 i(int priority) {
            setPriority(priority);
            return this;
        }

        // setShowWhen
        public d_2 j(boolean show) {
            setShowWhen(show);
            return this;
        }

        // setSmallIcon
        public d_2 k(int icon) {
            setSmallIcon(icon);
            return this;
        }

        // setSound
        public d_2 l(Uri sound) {
            setSound(sound);
            return this;
        }

        // setStyle
        public d_2 m(NotificationCompat.Style style) {
            setStyle(style);
            return this;
        }
    }
}
