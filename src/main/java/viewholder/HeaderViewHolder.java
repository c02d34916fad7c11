/*
 * Holds the title and count text views of a details section header, looked up once by id from the
 * inflated detail_header layout so a renderer can fill them directly.
 */
package viewholder;

import android.view.View;
import android.widget.TextView;

import com.gartaza.extrafax.R;

import app.binding.ViewHolderFactory;

/**
 * A section header of a job's details: its title and item count.
 */
public class HeaderViewHolder extends ViewHolderFactory {

    /**
     * Layout to inflate for this holder; the constructor's id lookups only find views in this
     * layout.
     */
    public static final int LAYOUT = R.layout.detail_header;

    public final TextView title;
    public final TextView count;

    public HeaderViewHolder(View root) {
        super(root);
        title = (TextView) root.findViewById(R.id.detail_header_title);
        count = (TextView) root.findViewById(R.id.detail_header_count);
    }
}
