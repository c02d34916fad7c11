/*
 * Contract for making and binding rows of one item type for the owning DragAttachmentAdapter, with
 * binding told the current selection mode.
 */
package app.adapter;

import android.view.ViewGroup;

import com.woxthebox.draglistview.DragItemAdapter;

public interface ItemDelegate<T extends Searchable & IdentifiableItem, U extends DragItemAdapter.ViewHolder> {
    U createViewHolder(DragAttachmentAdapter<T, U> owner, ViewGroup parent);
    void bindViewHolder(DragAttachmentAdapter<T, U> owner, U holder, T item, boolean selectionMode);
}
