/*
 * Shows a pushed title and message as a system notification that opens SimpleMessageDialog with
 * the same title and text when tapped. One id from NotificationIds.next is used as the notify id,
 * as the pending intent's request code and as the dialog's notify_id extra. The message is shown
 * in full through big-text style, with the default notification sound.
 */
package fax.jobs;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import com.gartaza.faxlib.Api.ApiMessage;
import com.gartaza.faxlib.Api.TypedPayload;
import com.gartaza.faxlib.activities.SimpleMessageDialog;

import app.fax2.NotificationHelper;
import app.fax2.NotificationIcons;
import handler.JobHandler;
import handler.NotificationIds;
import androidx.core.app.NotificationCompat;
import com.google.gson.Gson;
import org.slf4j.Logger;

/**
 * Show notification dialogs
 * */
public class NotificationHandler implements JobHandler {

    Gson converter = new Gson();

    private void showNotification(Context context, String title, String message) {
        // Read once so the notification, the pending intent and the dialog all refer to the same
        // value.
        int notifyId = NotificationIds.next();
        Intent dialogIntent = new Intent(context, SimpleMessageDialog.class);
        dialogIntent.putExtra("title", title);
        dialogIntent.putExtra("message", message);
        dialogIntent.putExtra("notify_id", notifyId);
        // A new task is needed because the dialog activity is started from outside any activity.
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // FLAG_IMMUTABLE is required on newer Android versions; ONE_SHOT lets the intent be sent
        // only once. The request code is the notification's id, so an earlier notification's
        // pending intent, with its title and message, is not reused.
        PendingIntent pending = PendingIntent.getActivity(
                context,
                notifyId,
                dialogIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.BigTextStyle bigStyle = (new NotificationCompat.BigTextStyle())
                .bigText(message);

        // The channel comes from NotificationHelper.importanceKey; on Android versions with
        // channels, the channel's importance applies rather than the priority set here.
        NotificationCompat.Builder builder = (new NotificationCompat.Builder(context, NotificationHelper.importanceKey))
                .setSmallIcon(NotificationIcons.smallIcon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(false)
                .setShowWhen(true)
                .setStyle(bigStyle)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(soundUri)
                .setContentIntent(pending);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Replaces the PRIORITY_HIGH set on the builder above, so the notification is built with
        // default priority.
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notificationManager.notify(notifyId, builder.build());

    }


    @Override
    public void handle(Context context, Logger logger, TypedPayload payload) {
        // An empty or unreadable payload converts to null and is dropped.
        ApiMessage message = converter.fromJson(payload.data, ApiMessage.class);
        if (message == null) {
            return;
        }
        showNotification(context, message.title, message.message);
    }
}
