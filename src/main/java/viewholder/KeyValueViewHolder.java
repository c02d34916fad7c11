/*
 * Keeps the label and value text views of one details row, found once by id from the inflated
 * detail_key_value layout so a renderer can set both without searching the tree again.
 */
package viewholder;

import android.view.View;
import android.widget.TextView;

import com.gartaza.extrafax.R;

import app.binding.ViewHolderFactory;

/**
 * A labelled value of a job's details, such as its creation time.
 */
public class KeyValueViewHolder extends ViewHolderFactory {

    /**
     * The ids the constructor looks up belong to this layout, so a root inflated from another
     * layout leaves the fields null.
     */
    public static final int LAYOUT = R.layout.detail_key_value;

    public final TextView label;
    public final TextView value;

    public KeyValueViewHolder(View root) {
        super(root);
        label = (TextView) root.findViewById(R.id.detail_label);
        value = (TextView) root.findViewById(R.id.detail_value);
    }
}
