/*
 * Resolves a drawable id to a Drawable through ContextCompat, which loads it with the context's
 * theme and current configuration.
 */
package images;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Loads a country's flag from its drawable id (MyCountryCode.icon). Like ContextCompat, it throws
 * for an id that names no drawable, such as 0 for a country without a flag.
 */
public class FlagLoader {
    public static Drawable loadFlag(Context context, int iconResId) {
        return ContextCompat.getDrawable(context, iconResId);
    }
}
