/*
 * Feeds a drag-and-drop list from a delegate that creates and binds holders, while keeping a full
 * item list, a filtered view of it and a set of selected items. Filtering swaps the library's item
 * list for the matching subset. Switching selection mode clears the selection and redraws every
 * row. Row ids come from the items themselves, so they follow each item through filtering and
 * reordering.
 */
package app.adapter;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;

import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DragAttachmentAdapter<T extends Searchable & IdentifiableItem, U extends DragItemAdapter.ViewHolder> extends DragItemAdapter<T, U> implements Filterable {
    List<T> items;
    List<T> filteredItems;
    boolean selectionMode = false;
    /**
     * Membership uses T's equals and hashCode; AttachmentViewHolder adds and removes entries on
     * click.
     */
    HashSet<T> selectedItems = new HashSet<>();
    ItemDelegate<T, U> delegate;


    private ItemFilter itemFilter = new ItemFilter();

    public DragAttachmentAdapter(ArrayList<T> items, ItemDelegate<T, U> delegate) {
        // Ids come from getUniqueItemId, which asks the item itself.
        setHasStableIds(true);
        this.delegate = delegate;
        setItems(items);
    }

    /**
     * Returns the live set, so a caller's changes alter the selection state.
     */
    public HashSet<T> getSelectedItems() {
        return selectedItems;
    }


    @NonNull
    @Override
    public U onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegate.createViewHolder(this, parent);
    }

    /**
     * Removes from getItemList(), which is the filtered list once a filter result has been
     * published and the same object as items otherwise; the selected set is not cleared here.
     */
    public void removeSelectedItems() {
        List<T> items = getItemList();
        for (T item : selectedItems) {
            items.remove(item);
        }
        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean selectionMode) {
        if (this.selectionMode != selectionMode) {
            this.selectionMode = selectionMode;
            selectedItems.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * All three references point at the one list passed in, and any earlier selection is dropped.
     */
    public void setItems(ArrayList<T> items) {
        this.items = items;
        filteredItems = items;
        setItemList(items);
        selectedItems.clear();
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    @Override
    public long getUniqueItemId(int position) {
        T item = mItemList.get(position);
        return item.getItemId();
    }

    @Override
    public void onBindViewHolder(U holder, int position) {
        super.onBindViewHolder(holder, position);
        T item = mItemList.get(position);
        delegate.bindViewHolder(this, holder, item, this.selectionMode);
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The query is lower-cased here, so Searchable.matches always receives lower-case
            // text.
            String query = constraint == null ? "" : constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            // An empty or null query restores the full list object rather than a copy.
            if (query.isEmpty()) {
                results.values = items;
                results.count = items.size();
                return results;
            }

            List<T> filtered = new ArrayList<>();
            for (T item : items) {
                if (item.matches(query))
                    filtered.add(item);
            }

            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            Log.d("TAG", String.format("constraint: %s, result count: %d", constraint, results.count));
            List<T> items = (List<T>) results.values;
            // Filter calls publishResults on the main thread after performFiltering has run on a
            // worker thread.
            DragAttachmentAdapter.this.filteredItems = items;
            setItemList(items);
            notifyDataSetChanged();
        }
    }


}
