/*
 * One method either inflates a new row view or reuses the recycled one passed in, then fills it
 * from the row's value.
 */
package viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes or rebinds the view of one row type of a job's details (FaxJobDetailAdapter) for the
 * row's value; view is the recycled view of the same type, or null.
 */
public interface ItemRenderer {
    View bindView(LayoutInflater inflater, View view, ViewGroup parent, Object value);
}
