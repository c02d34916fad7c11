/*
 * Receives clicks, touches, long presses and remove-button clicks from attachment rows; the
 * boolean methods report whether the event was consumed.
 */
package app.adapter;

import android.view.MotionEvent;
import android.view.View;

public interface ItemEventListener {
    void onItemClick(AttachmentViewHolder vh, View view);

    boolean onItemTouch(AttachmentViewHolder vh, View view, MotionEvent event);

    boolean onItemLongClick(AttachmentViewHolder vh, View view);

    void onRemoveClick(AttachmentViewHolder vh, View view);
}
