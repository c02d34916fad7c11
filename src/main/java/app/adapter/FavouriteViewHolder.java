/*
 * Holds the views of one Favourite row, looked up once, and sends the row's input events onward.
 * Long clicks and touches go to the listener the delegate assigned, or to the library's default
 * handling when there is none. A click in selection mode toggles the tagged Favourite in the
 * owner's shared selectedItems set. It then tells the listener and calls notifyDataSetChanged, so
 * every row is bound again with its new shading.
 */
package app.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fax2.IdRes;

import com.gartaza.faxlib.db.Favourite;
import com.woxthebox.draglistview.DragItemAdapter;

public class FavouriteViewHolder extends DragItemAdapter.ViewHolder {
    TextView titleView;
    TextView detailsView;
    TextView countView;
    ImageView typeIcon;
    CheckBox checkBox;
    ImageButton actionButton;
    ImageView handleView;
    LinearLayout rowLayout;
    DragEventListener listener;
    DragAttachmentAdapter<Favourite, FavouriteViewHolder> owner;

    public FavouriteViewHolder(DragAttachmentAdapter<Favourite, FavouriteViewHolder> owner, final View view, int grabHandleId, boolean dragOnLongPress) {
        // grabHandleId and dragOnLongPress go straight to the library ViewHolder, which uses them
        // to start drags.
        super(view, grabHandleId, dragOnLongPress);

        // A missing id gives null here, and a view of a different type fails the cast.
        titleView = (TextView) view.findViewById(IdRes.title);
        detailsView = (TextView) view.findViewById(IdRes.details);
        countView = (TextView) view.findViewById(IdRes.count);
        typeIcon = (ImageView) view.findViewById(IdRes.type_icon);
        checkBox = (CheckBox) view.findViewById(IdRes.checkbox);
        actionButton = (ImageButton) view.findViewById(IdRes.action_button);
        handleView = (ImageView) view.findViewById(IdRes.drag_handle);
        rowLayout = (LinearLayout) view.findViewById(IdRes.row_layout);
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClicked(View view) {
        // The boolean returned says whether the long click was consumed.
        if (listener != null) {
            return listener.onItemLongClick(this, view);
        }
        else {
            return super.onItemLongClicked(view);
        }
    }

    @Override
    public boolean onItemTouch(View view, MotionEvent event) {
        if (listener != null) {
            return listener.onItemTouch(this, view, event);
        }
        else  {
            return super.onItemTouch(view, event);
        }
    }

    @Override
    public void onItemClicked(View view) {
        if (owner.selectionMode) {
            System.out.print("onItemClicked");
            // This works only when view is the row's itemView, which bindViewHolder tags with its
            // Favourite.
            Favourite favourite = (Favourite) view.getTag();

            // Each click flips membership: the first click adds the item and a second click
            // removes it again.
            if (!owner.selectedItems.contains(favourite)) {
                owner.selectedItems.add(favourite);
            }
            else {
                owner.selectedItems.remove(favourite);
            }
        }

        // This runs on every click, in selection mode or not, when a listener is set.
        if (listener != null) {
            listener.onItemClick(this, view);
        }
        // This runs even outside selection mode, so every visible row is bound again after any
        // click.
        owner.notifyDataSetChanged();
    }
}
