// Stand-in for AndroidX's androidx.appcompat.widget.AppCompatDrawableManager under its shortened name; hands
// on to it (the real class is final, so this wraps it).
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class f_2 {
    private final AppCompatDrawableManager manager;

    private f_2(AppCompatDrawableManager manager) {
        this.manager = manager;
    }

    // get
    public static f_2 b() {
        return new f_2(AppCompatDrawableManager.get());
    }

    // getDrawable
    public Drawable c(Context context, int resId) {
        return manager.getDrawable(context, resId);
    }
}
