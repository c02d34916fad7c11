/*
 * Sets a badge count on a layered icon, reusing the BadgeDrawable already in the badge layer when
 * there is one and otherwise creating a new one. mutate is called before the layer is replaced so
 * the change does not spread to other drawables that share the icon's constant state.
 */
package app.fax;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import app.fax2.IdRes;

public class LayerDrawableHelper {
    public static void setBadgeCount(Context context, LayerDrawable icon, int count) {
        BadgeDrawable badge = null;
        Drawable reuse = icon.findDrawableByLayerId(IdRes.badge_layer);
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable)reuse;
        } else {
            badge = new BadgeDrawable(context);
        }
        badge.setCount(count);
        icon.mutate();
        icon.setDrawableByLayerId(IdRes.badge_layer, badge);
    }
}
