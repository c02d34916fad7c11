// Stand-in for AndroidX's androidx.core.graphics.drawable.DrawableCompat under its shortened name; hands on
// to it (the real class is final).
package c0;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public final class a_2 {
    private a_2() {
    }

    // setTint
    public static void n(Drawable drawable, int tint) {
        DrawableCompat.setTint(drawable, tint);
    }

    // setTintMode
    public static void p(Drawable drawable, PorterDuff.Mode mode) {
        DrawableCompat.setTintMode(drawable, mode);
    }

    // wrap
    public static Drawable r(Drawable drawable) {
        return DrawableCompat.wrap(drawable);
    }
}
