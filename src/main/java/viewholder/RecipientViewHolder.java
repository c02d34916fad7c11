/*
 * Keeps a recipient row's name text and status icon, found by id once from the inflated
 * detail_recipient layout; the one text view holds both name and number.
 */
package viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaza.extrafax.R;

import app.binding.ViewHolderFactory;

/**
 * A recipient of a job's details: name and number, and the icon of its send status.
 */
public class RecipientViewHolder extends ViewHolderFactory {

    /**
     * Inflate this layout for the root passed to the constructor, or the id lookups come back
     * null.
     */
    public static final int LAYOUT = R.layout.detail_recipient;

    public final TextView nameView;
    public final ImageView icon;

    /**
     * The casts fail with ClassCastException if the layout's views under these ids are of another
     * type.
     */
    public RecipientViewHolder(View root) {
        super(root);
        nameView = (TextView) root.findViewById(R.id.detail_recipient_name);
        icon = (ImageView) root.findViewById(R.id.detail_recipient_icon);
    }
}
