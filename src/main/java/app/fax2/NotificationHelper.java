/*
 * Manages the app's notification channel and its system settings. createDefaultChannel registers
 * the channel whose id is importanceKey. isChannelEnabled checks whether the user has muted a
 * channel. openChannelSettings opens the matching system settings screen. Each method branches on
 * API 26 (O), because channels exist only from that level. Below it, the app-wide notification
 * switch takes the place of per-channel state.
 */
package app.fax2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import androidx.core.app.NotificationManagerCompat;

public class NotificationHelper {

    public static String importanceKey = "importance";
    /**
     * The first entry is the id that createDefaultChannel registers.
     */
    public static String[] channelIds = new String[] {importanceKey, "miscellaneous"};

    public static void openChannelSettings(Context context, String channelId) {
        Intent intent = new Intent();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // A null channelId opens the app-level notification page instead of a single channel's
            // page.
            if(channelId != null) {
                intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
            } else {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }

            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());

        } else {

            // Before O there is no public per-channel screen, so this passes the package and uid
            // under the "app_package" and "app_uid" extra keys instead.
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);

        }
        context.startActivity(intent);
    }


    // returns true unless the user has turned off notifications on the channel
    public static boolean isChannelEnabled(Context context, String channelId) {

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = nm.getNotificationChannel(channelId);
            // A channel that was never created counts as enabled; only a channel the user set to
            // IMPORTANCE_NONE returns false.
            return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;

        } else {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }

    public static void createDefaultChannel(Context context) {

        // Does nothing below API 26. Creating a channel whose id already exists does not reset
        // settings the user changed, so calling this at every start is harmless.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // High importance lets notifications on this channel pop up on screen.
            int importance = NotificationManager.IMPORTANCE_HIGH;

            String name = context.getString(StringIds.notification_channel_name);
            String description = context.getString(StringIds.notification_channel_description);


            // Must stay equal to importanceKey so channelIds and isChannelEnabled refer to this
            // channel.
            String id = importanceKey;

            Utils.doNothing();
            NotificationChannel channel = NotificationChannelFactory.createChannel(id, name, importance);
            channel.setShowBadge(true);

            channel.setDescription(description);
            channel.enableLights(true);
            channel.setLightColor(0xffff0000);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[] {100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(channel);

        }
    }
}
