// Stand-in for KProgressHUD (com.kaopiz:kprogresshud, not served by any registry) under its
// shortened name com.kaopiz.kprogresshud.d_2; the work is done by KProgressHUD, which extends it.
package com.kaopiz.kprogresshud;

import android.content.Context;

public abstract class d_2 {

    /** KProgressHUD.Style */
    public enum c_2 {
        SPIN_INDETERMINATE
    }

    /** create(Context) */
    public static d_2 h(Context context) {
        return KProgressHUD.h(context);
    }

    /** setStyle(Style) */
    public abstract d_2 p(c_2 style);

    /** setCancellable(boolean) */
    public abstract d_2 m(boolean isCancellable);

    /** setAnimationSpeed(int) */
    public abstract d_2 l(int scale);

    /** setDimAmount(float) */
    public abstract d_2 n(float dimAmount);

    /** setLabel(String) */
    public abstract d_2 o(String label);

    /** show() */
    public abstract d_2 q();

    /** isShowing() */
    public abstract boolean k();

    /** dismiss() */
    public abstract void j();
}
