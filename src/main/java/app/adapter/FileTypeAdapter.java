/*
 * Lists file type choices for a ListView, with each row showing an icon, a title and an optional
 * subtitle taken from a ListItem. Rows are reused through convertView, but their child views are
 * looked up by id on every call. An item's tint colour, unless it is -1, is applied to the icon
 * drawable after the drawable has been set on the view.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.fax2.IdRes;
import app.fax2.LayoutRes;
import app.item.ListItem;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.graphics.drawable.DrawableCompat;

public class FileTypeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ListItem> items;

    public FileTypeAdapter(Context context, ArrayList<ListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change whenever the list order changes.
        return position;
    }

    /**
     * The suppression covers the use of AppCompatDrawableManager, which AppCompat marks as a
     * restricted API.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 1. Create inflater
        // 2. Inflate layout view
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the root's layout parameters from XML are not
            // applied.
            convertView = inflater.inflate(LayoutRes.listItem, null);
        }

        ImageView iconView = (ImageView) convertView.findViewById(IdRes.listItemIcon);
        TextView nameView = (TextView) convertView.findViewById(IdRes.listItemTitle);
        TextView extView = (TextView) convertView.findViewById(IdRes.listItemSubtitle);

        Drawable iconDrawable = AppCompatDrawableManager.get().getDrawable(context, items.get(position).getIconResId());
        iconView.setImageDrawable(iconDrawable);

        String title = items.get(position).getTitle();
        nameView.setText(title);

        ListItem item = items.get(position);
        if (item.hasSubtitle()) {
            extView.setVisibility(View.VISIBLE);
            extView.setText(item.getSubtitle());
        } else {
            extView.setVisibility(View.GONE);
        }
        // -1 is the marker for no tint; as an ARGB int it equals 0xFFFFFFFF, opaque white, so
        // white cannot be chosen as a tint.
        if (item.getTintColor() != -1 && iconDrawable != null) {
            Drawable drawable = DrawableCompat.wrap(iconDrawable);
            DrawableCompat.setTint(drawable, item.getTintColor());
            DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
        }
        return convertView;
    }
}
