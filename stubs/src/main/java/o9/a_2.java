// Stand-in for an app-rating library's AppRate (in the manner of hotchemi's android-rate; package o9,
// no registry serves a library that matches these members): a plain rating dialog whose rate button
// starts the Intent of the store provider and which reports the clicked button to the listener.
package o9;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

public class a_2 {

    private int remindInterval = 1;
    private d_2 storeIntentProvider;
    private boolean showLaterButton = true;
    private f_2 listener;

    /** with(Context): the dialog is shown on the Activity given to e(..). */
    public static a_2 f(Context context) {
        return new a_2();
    }

    /** setOnClickButtonListener(OnClickButtonListener) */
    public a_2 a(f_2 listener) {
        this.listener = listener;
        return this;
    }

    /** Sets the provider of the Intent that the rate button starts. */
    public a_2 b(d_2 provider) {
        this.storeIntentProvider = provider;
        return this;
    }

    /**
     * setRemindInterval(int): kept for the library's own when-to-show check, which the app does not
     * use (it shows the dialog itself with e(..)).
     */
    public a_2 c(int remindInterval) {
        this.remindInterval = remindInterval;
        return this;
    }

    /** setShowLaterButton(boolean) */
    public a_2 d(boolean showLaterButton) {
        this.showLaterButton = showLaterButton;
        return this;
    }

    /** showRateDialog(Activity) */
    public void e(final Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE && storeIntentProvider != null) {
                    Intent intent = storeIntentProvider.getIntent();
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.w("AppRate", "No app can open the store page", e);
                    }
                }
                if (listener != null) {
                    listener.a(which);
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy using this app, would you mind taking a moment to rate it? "
                        + "It won't take more than a minute. Thank you for your support!")
                .setPositiveButton("Rate It Now", onClick)
                .setNegativeButton("No, Thanks", onClick);
        if (showLaterButton) {
            builder.setNeutralButton("Remind Me Later", onClick);
        }
        builder.create().show();
    }
}
