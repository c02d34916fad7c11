/*
 * Caches the six views of one fax job list row (thumbnail, recipients, date, label, count, status
 * icon), found by id once when the row's root is inflated from fax_job_item. Rebinding a recycled
 * row then writes straight into these fields, and the mutable position field lets the code that
 * binds the row record which list item the row now shows.
 */
package viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaza.extrafax.R;

import app.binding.ViewHolderFactory;

/**
 * One row of the fax job list (FaxJobListAdapter). position is the list position the row was last
 * bound to.
 */
public class FaxJobViewHolder extends ViewHolderFactory {

    /**
     * Layout that holds every id the constructor looks up.
     */
    public static final int LAYOUT = R.layout.fax_job_item;

    public final ImageView thumbnail;
    public final TextView recipientsText;
    public final TextView dateText;
    public final TextView labelText;
    public final TextView countText;
    public final ImageView statusIcon;
    /**
     * The only mutable field; it is never set here, so it stays 0 until the binding code assigns
     * it.
     */
    public int position;

    /**
     * A missing id leaves its field null, and a view of another type under an id throws
     * ClassCastException at the cast.
     */
    public FaxJobViewHolder(View root) {
        super(root);
        thumbnail = (ImageView) root.findViewById(R.id.thumbnail);
        recipientsText = (TextView) root.findViewById(R.id.recipientsText);
        dateText = (TextView) root.findViewById(R.id.dateText);
        labelText = (TextView) root.findViewById(R.id.labelText);
        countText = (TextView) root.findViewById(R.id.countText);
        statusIcon = (ImageView) root.findViewById(R.id.statusIcon);
    }
}
