// Stand-in for AndroidX's androidx.appcompat.widget.PopupMenu under its shortened name, with its nested
// OnMenuItemClickListener (c_2); hands on to it.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

public class h0_2 extends PopupMenu {
    public h0_2(Context context, View anchor) {
        super(context, anchor);
    }

    // getMenu
    public Menu a() {
        return getMenu();
    }

    // getMenuInflater
    public MenuInflater b() {
        return getMenuInflater();
    }

    // setOnMenuItemClickListener
    public void c(c_2 listener) {
        setOnMenuItemClickListener(listener);
    }

    // show
    public void d() {
        show();
    }

    // PopupMenu.OnMenuItemClickListener (onMenuItemClick keeps its name)
    public interface c_2 extends PopupMenu.OnMenuItemClickListener {
    }
}
