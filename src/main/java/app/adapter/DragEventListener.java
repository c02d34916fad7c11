/*
 * Callbacks for favourite rows: the touch and long-press methods return whether the event was
 * consumed, while the action and item clicks return nothing.
 */
package app.adapter;

import android.view.MotionEvent;
import android.view.View;

public interface DragEventListener {
    boolean onItemTouch(FavouriteViewHolder holder, View view, MotionEvent motionEvent);

    void onActionClick(FavouriteViewHolder holder, View view);

    boolean onItemLongClick(FavouriteViewHolder holder, View view);

    void onItemClick(FavouriteViewHolder holder, View view);
}
