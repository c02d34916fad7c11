/*
 * Shows a non-cancellable, spinning progress HUD while an API task runs. onStart builds the dialog
 * once, labels it when the message is non-empty and shows it only for an Activity that is not
 * finishing. dismiss hides the dialog and drops it, so the next start builds a fresh one. Progress
 * and finish events do nothing.
 */
package com.gartaza.faxlib.Api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.kaopiz.kprogresshud.KProgressHUD;

public class HudProgressHandler implements TaskListener {
    Context context;
    String message;
    KProgressHUD dialog = null;

    /**
     * Resolves the message from a string resource id through the given context.
     */
    public HudProgressHandler(Context con, int id) {
        this(con, con.getString(id));
    }

    public HudProgressHandler(Context con, String message) {
        context = con;
        this.message = message;
    }

    @Override
    public void onStart() {
        if (dialog == null) {
            dialog = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        }

        if (!message.isEmpty())
            dialog.setLabel(message);

        // With a context that is not an Activity, the dialog is built but never shown.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            } else {
                Log.d("prp", "activity is finishing");
            }
        }
    }

    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onProgress(int progress, int processingMax) {

    }

    @Override
    public void onFinish() {

    }
}
