/*
 * Holds the two text views of one earlier fax number row, found by id once from the key_value_item
 * layout; keyText and valueText are then set by the adapter on each bind.
 */
package viewholders;

import android.view.View;
import android.widget.TextView;

import com.gartaza.extrafax.R;

import app.binding.ViewHolderFactory;

/**
 * One fax number of the earlier fax numbers' details (app.adapter.KeyValueAdapter): the number
 * above the name.
 */
public class KeyValueViewHolder extends ViewHolderFactory {

    public static final int LAYOUT = R.layout.key_value_item;

    public final TextView keyText;
    public final TextView valueText;

    /**
     * Inflate the root from LAYOUT; an id absent from it leaves the matching field null.
     */
    public KeyValueViewHolder(View root) {
        super(root);
        keyText = (TextView) root.findViewById(R.id.key_text);
        valueText = (TextView) root.findViewById(R.id.value_text);
    }
}
