/*
 * Builds spinning, indeterminate KProgressHUD instances that the user cannot cancel, over a
 * background dimmed to half. Callers must still call show on the result.
 */
package app.fax2;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

public class ProgressHudFactory {
    public static KProgressHUD createSpinner(Context context) {
        return KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    /**
     * Uses the same settings as createSpinner, plus the given text as the label.
     */
    public static KProgressHUD createSpinnerWithMessage(Context context, String message) {
        return KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(message)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }
}
