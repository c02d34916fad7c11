/*
 * Finds the button once, when constructed, within a root inflated from LAYOUT; the view with id
 * detail_center_button must be a Button or the cast throws.
 */
package viewholder;

import android.view.View;
import android.widget.Button;

import com.gartaza.extrafax.R;

import app.binding.ViewHolderFactory;

/**
 * The cancel button of a job's details, or the cancelled label that replaces it.
 */
public class CenterButtonViewHolder extends ViewHolderFactory {

    public static final int LAYOUT = R.layout.detail_center_button;

    public final Button button;

    public CenterButtonViewHolder(View root) {
        super(root);
        button = (Button) root.findViewById(R.id.detail_center_button);
    }
}
