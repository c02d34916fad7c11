/*
 * Replaces the check SwipeRefreshLayout makes before it starts a pull: it asks the view given to
 * setScrollingView instead of the layout's direct child.
 */
package com.gartaza.faxlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh around a view that holds the scrolling list deeper inside (the DragListView's
 * RecyclerView): the pull starts only when that list is at its top.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    View scrollingView;

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingView(View scrollingView) {
        this.scrollingView = scrollingView;
    }

    @Override
    public boolean canChildScrollUp() {
        if (scrollingView != null) {
            // Direction -1 means up, so a list that can still scroll toward its top blocks the
            // pull. With no view set, the default check applies.
            return scrollingView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }
}
