/*
 * Base for ListView adapters that keep a full list, a filtered visible list and a map of checked
 * items, leaving row creation and binding to subclasses through ItemBinder. getView creates a
 * holder on first use, stores it in the row's tag, and passes the visible item with its checked
 * flag to bind. Positions in the check methods refer to the visible list, while the checks
 * themselves are keyed by item, so they survive filtering until showAll clears them.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;

import app.binding.ViewHolderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SelectableFilterAdapter<T extends Searchable, V extends ViewHolderFactory> extends BaseAdapter implements Filterable, ItemBinder<V, T> {
    static final Logger log = LoggerFactory.getLogger(SelectableFilterAdapter.class);

    private ItemFilter itemFilter = new ItemFilter();
    List<T> allItems;   //all items
    /**
     * Either allItems itself or the list from the latest filter result; every position in this
     * class indexes into it.
     */
    List<T> visibleItems;
    Context context;
    LayoutInflater inflater;
    /**
     * Checked items map to true, and unchecking removes the key, so this class never stores a
     * false value.
     */
    HashMap<T, Boolean> checkedStates;
    /**
     * Set to true once any filter result is published; showAll leaves it unchanged.
     */
    boolean filtered;

    public SelectableFilterAdapter(Context context, List<T> items) {
        allItems = items;
        this.context = context;
        visibleItems = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        checkedStates = new HashMap<>();
    }

    /**
     * An item that is not in the visible list is ignored, and no redraw happens.
     */
    public void check(T item) {
        if (visibleItems.contains(item)) {
            checkedStates.put(item, true);
            notifyDataSetChanged();
        }
    }


    public void clearChecked() {
        checkedStates.clear();
        notifyDataSetChanged();
    }

    @NonNull
    public List<T> getCheckedItems() {
        // The order follows HashMap iteration, not list order.
        ArrayList<T> items = new ArrayList<>();
        for (Map.Entry<T, Boolean> e : checkedStates.entrySet()) {
            if (e.getValue()) {
                items.add(e.getKey());
            }
        }
        return items;
    }

    /**
     * An item that was never checked counts as unchecked.
     */
    public boolean isChecked(int position) {
        T item = visibleItems.get(position);
        if (checkedStates.containsKey(item)) {
            return checkedStates.get(item);
        } else {
            return false;
        }
    }

    public void checkAt(int position) {
        T item = visibleItems.get(position);
        checkedStates.put(item, true);
        notifyDataSetChanged();
    }

    public void uncheckAt(int position) {
        T item = visibleItems.get(position);
        checkedStates.remove(item);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    @Override
    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View rowView;
        ViewHolderFactory viewHolderFactory;
        if (convertView == null) {
            viewHolderFactory = createView(inflater, parent);
            rowView = viewHolderFactory.getRootView();
            rowView.setTag(viewHolderFactory);
        } else {
            rowView = convertView;
            // The tag set when the row was created holds its holder.
            viewHolderFactory = (ViewHolderFactory) rowView.getTag();
        }

        T t = visibleItems.get(position);
        Boolean selected = isChecked(position);
        // A null item is logged, and the row is returned without binding, so it keeps its previous
        // contents.
        if (t != null) {
            V vh = (V) viewHolderFactory;
            bind(vh, t, selected);
        } else {
            log.error(String.format("cannot get data at: %d", position));
        }
        return rowView;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Unlike the filter in DragAttachmentAdapter, this one passes the query to matches
            // with its case unchanged.
            String query = constraint == null ? "" : constraint.toString();
            FilterResults results = new FilterResults();
            // An empty or null query returns allItems itself rather than a copy.
            if (query.isEmpty()) {
                results.values = allItems;
                results.count = allItems.size();
                return results;
            }

            List<T> filtered = new ArrayList<>();
            for (T item : allItems) {
                if (item.matches(query)) filtered.add(item);

            }
            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        /**
         * Runs on the main thread after filtering; the result list replaces visibleItems, and
         * existing checks are kept.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filtered = true;
            visibleItems = (List<T>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Drops the filter and every check, then redraws the list.
     */
    public void showAll() {
        visibleItems = allItems;
        checkedStates.clear();
        notifyDataSetChanged();
    }
}
