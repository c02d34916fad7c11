/*
 * Drives two screens under Robolectric and checks what they show. The drag sample's list is worked
 * with synthetic touch events sent through touch, and the main looper is idled between them so
 * that posted clicks, animations and scroll steps run. The restore picker is checked for its
 * title, its list background and the snackbar its button shows.
 */
package com.gartaza.faxlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.gartaza.faxlib.activities.PickRestoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.fax2.IdRes;

/**
 * The two screens that the manifest declares but nothing in the app opens: the drag sample and the
 * restore picker.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleScreensTest {

    /**
     * Dragging the first row down by one row height plus 5 pixels puts its centre inside the
     * second row, so the two swap: "Bravo" moves to the top while "Alpha" keeps its id 0 at
     * position 1, and the first rendered child shows the new order.
     */
    @Test
    public void tappedRowOfTheDragSampleMovesBelowItsNeighbour() {
        ListViewDraggingAnimation activity = Robolectric.buildActivity(ListViewDraggingAnimation.class).setup().visible().get();
        DynamicListView list = activity.findViewById(IdRes.dynamic_list);
        View first = list.getChildAt(0);
        float x = first.getWidth() / 2f, y = first.getHeight() / 2f;

        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // the tap becomes a click once the pressed state has been shown; the click starts the drag
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        touch(list, MotionEvent.ACTION_MOVE, x, y + first.getHeight() + 5);
        touch(list, MotionEvent.ACTION_UP, x, y + first.getHeight() + 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        ListAdapter adapter = list.getAdapter();
        assertEquals("Bravo", adapter.getItem(0));
        assertEquals("Alpha", adapter.getItem(1));
        assertEquals(0, adapter.getItemId(1));
        assertEquals("Bravo", ((TextView) list.getChildAt(0)).getText().toString());
        // The second row, where the dropped row now sits, is visible once the drop has settled.
        assertEquals(View.VISIBLE, list.getChildAt(1).getVisibility());
    }

    @Test
    public void aRowHeldAtTheBottomEdgeScrollsTheDragSampleToItsEnd() {
        ListViewDraggingAnimation activity = Robolectric.buildActivity(ListViewDraggingAnimation.class).setup().visible().get();
        DynamicListView list = activity.findViewById(IdRes.dynamic_list);
        View first = list.getChildAt(0);
        float x = first.getWidth() / 2f, y = first.getHeight() / 2f;

        touch(list, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // the dragged row's bottom reaches the list's bottom edge, and stays there
        touch(list, MotionEvent.ACTION_MOVE, x, list.getHeight() - y);
        // Ten seconds of looper time leave room for repeated scroll steps while the row is held at
        // the edge, so the list can reach its last item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
    }

    @Test
    public void restorePickerShowsItsListAndTheButtonsNote() {
        PickRestoreActivity activity = Robolectric.buildActivity(PickRestoreActivity.class).setup().visible().get();
        assertEquals("Restore", activity.getSupportActionBar().getTitle().toString());
        assertEquals(Color.GREEN, ((ColorDrawable) activity.findViewById(IdRes.restore_list).getBackground()).getColor());

        // The note is looked up by the Material library's snackbar text id, because it lives in
        // the snackbar's own layout and not in the activity's.
        activity.findViewById(IdRes.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView note = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Replace with your own action", note.getText().toString());
    }

    /**
     * Each call builds one event whose down time and event time are both the current uptime, at
     * view-local coordinates, and dispatches it straight to the view.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
