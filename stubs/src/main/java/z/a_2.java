// Stand-in for AndroidX's androidx.core.content.ContextCompat under its shortened name; hands on to it.
package z;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class a_2 extends ContextCompat {
    protected a_2() {
    }

    // getColor
    public static int b(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    // getDrawable
    public static Drawable d(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
