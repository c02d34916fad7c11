package app.fax;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import app.fax2.IdRes;

public class LayerDrawableHelper {
    public static void applyLayerLevel(Context context, LayerDrawable lcountd, int count) {
        BadgeDrawable cd = null;
        Drawable tmpCd = lcountd.findDrawableByLayerId(IdRes.badge_layer);
        // Reuse the badge already in the layer; anything else there, or an empty layer, gets a new
        // badge with the count set.
        if (tmpCd != null && tmpCd instanceof BadgeDrawable) {
            cd = (BadgeDrawable)tmpCd;
        } else {
            cd = new BadgeDrawable(context);
        }
        cd.setCount(count);
        lcountd.mutate();
        lcountd.setDrawableByLayerId(IdRes.badge_layer, cd);
    }
}
