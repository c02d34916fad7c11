/*
 * Shows a dialog list of strings, each with an icon drawn to the left of its text.
 */
package app.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class IconTextAdapter extends ArrayAdapter<String> {
    private List<Integer> iconIds;

    public IconTextAdapter(Context context, String[] items, Integer[] iconIds) {
        super(context, android.R.layout.select_dialog_item, items);
        // Icons are matched to items by position, so the icon array needs at least as many entries
        // as there are items.
        this.iconIds = Arrays.asList(iconIds);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setCompoundDrawablesWithIntrinsicBounds(iconIds.get(position), 0, 0, 0);
        // Converts 12 dp to pixels; at a display density of 2.0 this gives 24 px.
        textView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics()));
        return view;
    }
}
