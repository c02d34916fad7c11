package app.adapter;

import android.view.MotionEvent;
import android.view.View;

/**
 * Callbacks from favourite rows in a drag list. Touch and long-click return whether the event was
 * consumed.
 */
public interface DragEventListener {
    boolean onDragTouch(FavouriteViewHolder attachmentViewHolder, View view, MotionEvent motionEvent);

    void onDragClick(FavouriteViewHolder attachmentViewHolder, View view);

    boolean onDragLongClick(FavouriteViewHolder attachmentViewHolder, View view);

    void onDragRemove(FavouriteViewHolder attachmentViewHolder, View view);
}
