// Stand-in for AndroidX's androidx.core.view.MenuItemCompat under its shortened name; hands on to it (the
// real class is final).
package j0;

import android.view.MenuItem;
import android.view.View;

import androidx.core.view.MenuItemCompat;

public final class y_2 {
    private y_2() {
    }

    // setActionView
    public static MenuItem b(MenuItem item, View view) {
        return MenuItemCompat.setActionView(item, view);
    }

    // setOnActionExpandListener
    public static MenuItem h(MenuItem item, c_2 listener) {
        return MenuItemCompat.setOnActionExpandListener(item, listener);
    }

    // MenuItemCompat.OnActionExpandListener (onMenuItemActionExpand / onMenuItemActionCollapse keep their names)
    public interface c_2 extends MenuItemCompat.OnActionExpandListener {
    }
}
