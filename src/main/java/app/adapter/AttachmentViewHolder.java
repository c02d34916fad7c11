/*
 * Holds the views of one attachment row and turns clicks, long presses and touches into selection
 * changes and listener calls. In the adapter's selection mode, a click toggles the attachment,
 * read from the view tag, in the adapter's shared selected set. The listener is set by the
 * delegate on each bind and may be null, in which case long presses and touches fall back to the
 * drag library's default handling.
 */
package app.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaza.faxlib.db.Attachment;
import com.woxthebox.draglistview.DragItemAdapter;

import app.fax2.IdRes;

public class AttachmentViewHolder extends DragItemAdapter.ViewHolder {
    TextView titleView;
    TextView subtitleView;
    TextView sizeView;
    ImageView thumbnailView;
    CheckBox checkBox;
    ImageButton removeButton;
    ImageView iconView;
    LinearLayout container;
    /**
     * Copied from the delegate on every bind, and null until the first bind.
     */
    ItemEventListener listener;
    DragAttachmentAdapter<Attachment, AttachmentViewHolder> adapter;

    /**
     * handleResId and dragOnLongPress go straight to the drag library's ViewHolder; each child
     * view is looked up once here by id.
     */
    public AttachmentViewHolder(DragAttachmentAdapter<Attachment, AttachmentViewHolder> adapter, final View itemView, int handleResId, boolean dragOnLongPress) {
        super(itemView, handleResId, dragOnLongPress);
        this.titleView = itemView.findViewById(IdRes.attachmentTitle);
        this.subtitleView = itemView.findViewById(IdRes.attachmentSubtitle);
        this.sizeView = itemView.findViewById(IdRes.attachmentSize);
        this.thumbnailView = itemView.findViewById(IdRes.attachmentThumbnail);
        this.checkBox = itemView.findViewById(IdRes.attachmentCheckBox);
        this.removeButton = itemView.findViewById(IdRes.attachmentRemove);
        this.iconView = itemView.findViewById(IdRes.attachmentIcon);
        this.container = itemView.findViewById(IdRes.attachmentContainer);
        this.adapter = adapter;
    }


    @Override
    public void onItemClicked(View view) {
        if (adapter.selectionMode) {
            System.out.print("onItemClicked");
            // The tag is the Attachment set in bindViewHolder, and HashSet equality decides
            // whether this click adds or removes it.
            Attachment attachment = (Attachment) view.getTag();
            if (!adapter.selectedItems.contains(attachment)) {
                adapter.selectedItems.add(attachment);
            } else {
                adapter.selectedItems.remove(attachment);
            }
        }
        // The listener, if set, is called in both modes, and then every row is redrawn so check
        // state shows.
        if (listener != null)
            listener.onItemClick(this, view);
        adapter.notifyDataSetChanged();
    }


    /**
     * With a listener set, its return value alone decides whether the long press is consumed.
     */
    @Override
    public boolean onItemLongClicked(View view) {
        if (listener != null) {
            return listener.onItemLongClick(this, view);
        }
        return super.onItemLongClicked(view);
    }

    @Override
    public boolean onItemTouch(View view, MotionEvent event) {
        if (listener != null)
            return listener.onItemTouch(this, view, event);
        return super.onItemTouch(view, event);
    }

}
