/*
 * Looks the button up once, in the constructor, inside a root inflated from LAYOUT; a root without
 * detail_button leaves button null.
 */
package viewholder;

import android.view.View;
import android.widget.Button;

import com.gartaza.extrafax.R;

import app.binding.ViewHolderFactory;

/**
 * An action of a job's details (transmission report, add to favourites, delete).
 */
public class ButtonViewHolder extends ViewHolderFactory {

    public static final int LAYOUT = R.layout.detail_button;

    public final Button button;

    public ButtonViewHolder(View root) {
        super(root);
        button = (Button) root.findViewById(R.id.detail_button);
    }
}
