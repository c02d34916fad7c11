/*
 * Finds all five views once, in the constructor, inside a root inflated from LAYOUT, so binding
 * code reuses the fields instead of searching again. A view of a different type under one of these
 * ids makes the cast throw.
 */
package viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaza.extrafax.R;

import app.binding.ViewHolderFactory;

/**
 * A document of a job's details: thumbnail, name and page count (the check box and subtitle stay
 * hidden there).
 */
public class DocumentViewHolder extends ViewHolderFactory {

    public static final int LAYOUT = R.layout.detail_document;

    public final ImageView thumbnailView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView pagesView;
    /**
     * The check box and subtitle are bound like the other views, so hiding them is up to the
     * binding code.
     */
    public final CheckBox checkBox;

    public DocumentViewHolder(View root) {
        super(root);
        thumbnailView = (ImageView) root.findViewById(R.id.detail_document_thumbnail);
        titleView = (TextView) root.findViewById(R.id.detail_document_title);
        subtitleView = (TextView) root.findViewById(R.id.detail_document_subtitle);
        pagesView = (TextView) root.findViewById(R.id.detail_document_pages);
        checkBox = (CheckBox) root.findViewById(R.id.detail_document_check);
    }
}
