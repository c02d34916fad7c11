// Stand-in for an app-rating library's AppRate (in the manner of hotchemi's android-rate; package o9,
// no registry serves a library that matches these members, as none takes a store Intent provider): a
// plain rating dialog whose rate button starts the Intent of the store provider and which reports the
// clicked button to the listener.
package o9;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

public class AppRate {

    private int remindInterval = 1;
    private StoreIntentProvider storeIntentProvider;
    private boolean showLaterButton = true;
    private OnClickButtonListener listener;

    /** The dialog is shown on the Activity given to showRateDialog(..). */
    public static AppRate with(Context context) {
        return new AppRate();
    }

    public AppRate setOnClickButtonListener(OnClickButtonListener listener) {
        this.listener = listener;
        return this;
    }

    /** Sets the provider of the Intent that the rate button starts. */
    public AppRate setStoreIntentProvider(StoreIntentProvider provider) {
        this.storeIntentProvider = provider;
        return this;
    }

    /**
     * Kept for the library's own when-to-show check, which the app does not use (it shows the dialog
     * itself with showRateDialog(..)).
     */
    public AppRate setRemindInterval(int remindInterval) {
        this.remindInterval = remindInterval;
        return this;
    }

    public AppRate setShowLaterButton(boolean showLaterButton) {
        this.showLaterButton = showLaterButton;
        return this;
    }

    public void showRateDialog(final Activity activity) {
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
                    listener.onClickButton(which);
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
