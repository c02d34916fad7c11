package app.fax2;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * Both builders use the same chained settings and differ only in the message; keep them in step.
 */
public class ProgressHudFactory {
    public static KProgressHUD createSpinner(Context context) {
        return KProgressHUD.h(context)
                .p(KProgressHUD.Style.SPIN_INDETERMINATE)
                .m(false)
                .l(2)
                .n(0.5f);
    }

    public static KProgressHUD createSpinnerWithMessage(Context context, String message) {
        return KProgressHUD.h(context)
                .p(KProgressHUD.Style.SPIN_INDETERMINATE)
                .o(message)
                .m(false)
                .l(2)
                .n(0.5f);
    }
}
