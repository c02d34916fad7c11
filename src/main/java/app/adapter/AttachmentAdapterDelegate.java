/*
 * Binds attachment rows in a drag-capable list: it inflates the row, builds the holder, and on
 * each bind fills in the title, page count and thumbnail and switches controls by selection mode.
 * createViewHolder also captures the Context used for thumbnails, so a row bound before any holder
 * has been created shows the placeholder. The listener set here handles remove clicks and is
 * copied into each bound holder.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaza.faxlib.db.Attachment;

import java.io.File;

import app.fax.AccountManager;
import app.fax.AttachmentUtils;
import app.fax2.DrawableIds;
import app.fax2.IdRes;
import app.fax2.LayoutRes;
import app.fax2.StringIds;

public class AttachmentAdapterDelegate implements ItemDelegate<Attachment, AttachmentViewHolder> {
    ItemEventListener listener = null;
    private Context context = null;

    @Override
    public void bindViewHolder(DragAttachmentAdapter<Attachment, AttachmentViewHolder> adapter, final AttachmentViewHolder holder, final Attachment attachment, boolean selectionMode) {
        // In selection mode the icon and check box show, the remove button hides and selected
        // rows are checked and greyed. Outside it the reverse holds and the background is reset.
        if (selectionMode) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.removeButton.setVisibility(View.GONE);
            boolean selected = adapter.selectedItems.contains(attachment);
            holder.container.setBackgroundColor(selected ? Color.LTGRAY : Color.TRANSPARENT);
            holder.checkBox.setChecked(selected);
        } else {
            holder.iconView.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            holder.removeButton.setVisibility(View.VISIBLE);
            holder.container.setBackgroundColor(Color.TRANSPARENT);
            holder.checkBox.setChecked(false);
        }
        // The handler reads the delegate's listener at click time, so a listener set after binding
        // still gets remove clicks, while holder.listener below only changes on the next bind.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onRemoveClick(holder, view);
            }
        });
        holder.listener = listener;
        holder.titleView.setMaxLines(2);
        holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
        holder.titleView.setText(attachment.name);
        // A count of 0 hides the subtitle with INVISIBLE rather than GONE, so its space is kept.
        if (attachment.pages > 0) {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(AccountManager.getInstance().getFormattedStringOrRaw(StringIds.pageCount, attachment.pages));
        } else {
            holder.subtitleView.setVisibility(View.INVISIBLE);
        }
        holder.sizeView.setVisibility(View.GONE);
        // AttachmentViewHolder.onItemClicked reads this tag back to find which attachment was
        // tapped.
        holder.itemView.setTag(attachment);
        if(context != null) {
            File thumbnailPngFile = AttachmentUtils.getAttachmentPngFile(context, attachment);
            if(thumbnailPngFile.exists()){
                // ImageView skips setImageURI when the URI equals the one it already shows;
                // clearing first makes a reused row reload the file.
                holder.thumbnailView.setImageDrawable(null);
                holder.thumbnailView.setImageURI(Uri.fromFile(thumbnailPngFile));
            } else {
                holder.thumbnailView.setImageResource(DrawableIds.attachmentPlaceholder);
            }
        } else {
            holder.thumbnailView.setImageResource(DrawableIds.attachmentPlaceholder);
        }

    }

    /**
     * Passed to the holder as its drag-on-long-press flag, so a long press never starts a drag on
     * these rows.
     */
    public boolean isDragEnabled() {
        return false;
    }

    public int getHandleId() {
        return IdRes.attachmentIcon;
    }

    public int getLayoutId() {
        return LayoutRes.attachmentItem;
    }

    @Override
    public AttachmentViewHolder createViewHolder(DragAttachmentAdapter<Attachment, AttachmentViewHolder> adapter, ViewGroup viewGroup) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(getLayoutId(), viewGroup, false);
        // Kept for the thumbnail lookup in bindViewHolder; each new holder overwrites it with its
        // parent's context.
        this.context = viewGroup.getContext();
        return new AttachmentViewHolder(adapter, view, getHandleId(), isDragEnabled());
    }

    public void setListener(ItemEventListener listener) {
        this.listener = listener;
    }
}
