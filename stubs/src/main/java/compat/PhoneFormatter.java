// Stand-in for AndroidX's androidx.core.view.MenuItemCompat under a readable alias with renamed members:
// setExpandListener = setOnActionExpandListener, MenuActionListener = OnActionExpandListener.
package compat;

import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

public final class PhoneFormatter {
    private PhoneFormatter() { }

    public interface MenuActionListener extends MenuItemCompat.OnActionExpandListener {
    }

    public static MenuItem setExpandListener(MenuItem item, MenuActionListener listener) {
        return MenuItemCompat.setOnActionExpandListener(item, listener);
    }
}
