/*
 * Hands the title and message extras to Dialogs.showAlertWithListener and then waits for the
 * confirm button; the screen itself draws nothing else.
 */
package com.gartaza.faxlib.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.fax.Dialogs;

/**
 * A message from the fax service, opened from its notification (fax.jobs.NotificationHandler):
 * the "title" and "message" extras in a dialog over a see-through screen. The notification stays
 * until the dialog is confirmed, which removes the notification "notify_id" and closes the screen.
 */
public class SimpleMessageDialog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        // Defaults to 0 when the extra is missing, in which case the confirm cancels notification
        // id 0.
        final int notifyId = intent.getIntExtra("notify_id", 0);

        Dialogs.showAlertWithListener(this, title, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The cancel runs only on confirm, and finish follows so the empty screen does not
                // stay behind the dialog.
                manager.cancel(notifyId);
                finish();
            }
        });
    }
}
