/*
 * Builds and fills the list rows that show Favourite items inside a drag-capable adapter.
 * createViewHolder inflates the row layout and passes the drag-handle id and the canDrag flag to
 * the holder. bindViewHolder then sets the row for the current selection mode, shades rows found
 * in the owner's selectedItems, and fills in the title, the member details, the member count and
 * the icon. The listener given to setListener is read in two ways. The action-button click reads
 * the delegate's field when the click happens, but each holder gets its own copy only when it is
 * bound.
 */
package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.fax.AccountManager;
import app.fax.FavouriteFormatter;
import app.fax2.IdRes;
import app.fax2.LayoutRes;
import app.fax2.NotificationIcons;
import app.fax2.StringIds;

import com.gartaza.faxlib.db.Favourite;

public class FavouriteAdapterDelegate implements ItemDelegate<Favourite, FavouriteViewHolder> {
    public FavouriteAdapterDelegate() {
    }

    /**
     * Passed to the holder constructor as its dragOnLongPress argument, so it always gets false.
     */
    public boolean canDrag() {
        return false;
    }

    public int getLayoutId() {
        return LayoutRes.favourite_item;
    }

    public int getHandleId() {
        return IdRes.drag_handle;
    }

    /**
     * Stays null until setListener is called, and every use below checks for null first.
     */
    DragEventListener listener = null;

    @Override
    public FavouriteViewHolder createViewHolder(DragAttachmentAdapter<Favourite, FavouriteViewHolder> owner, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layoutId = getLayoutId();
        // attachToRoot is false because the list attaches the row itself; parent only supplies
        // layout parameters.
        View root = inflater.inflate(layoutId, parent, false);

        return new FavouriteViewHolder(owner, root, getHandleId(), canDrag());
    }

    @Override
    public void bindViewHolder(final DragAttachmentAdapter<Favourite, FavouriteViewHolder> owner,
                               final FavouriteViewHolder holder,
                               final Favourite favourite,
                               boolean selectionMode) {

        // Both branches set every visibility, the background and the check state, because holders
        // are reused. A skipped setting would carry over from the item the holder showed before.
        if (selectionMode) {
            holder.handleView.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.actionButton.setVisibility(View.GONE);

            if (owner.selectedItems.contains(favourite)) {
                holder.rowLayout.setBackgroundColor(Color.LTGRAY);
                holder.checkBox.setChecked(true);
            }
            else {
                holder.rowLayout.setBackgroundColor(Color.TRANSPARENT);
                holder.checkBox.setChecked(false);
            }
        }
        else {
            holder.handleView.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.rowLayout.setBackgroundColor(Color.TRANSPARENT);
            holder.checkBox.setChecked(false);
        }

        // A new click listener is made on each bind. It reads the delegate's listener at click
        // time, so a later setListener call still applies to rows already on screen.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick(holder, v);
                }
            }
        });

        // This copy drives the holder's touch, long-click and click handling, and it changes only
        // when the row is bound again.
        holder.listener = listener;
        holder.titleView.setText(favourite.title);

        String details = FavouriteFormatter.formatMembers(favourite);
        holder.detailsView.setText(details);

        int count = favourite.getMembers().size();
        String countDescr;

        int imageResId;

        // Three members give ic_group; one member or none gives ic_single.
        if (count > 1) {
            imageResId = NotificationIcons.ic_group;
        } else {
            imageResId = NotificationIcons.ic_single;
        }

        countDescr = AccountManager.getInstance().getFormattedStringOrRaw(StringIds.member_count, count);

        holder.countView.setText(countDescr);
        holder.typeIcon.setImageResource(imageResId);
        // onItemClicked in the holder reads this tag back to find which Favourite to toggle.
        holder.itemView.setTag(favourite);
    }

    public void setListener(DragEventListener listener) {
        this.listener = listener;
    }
}
