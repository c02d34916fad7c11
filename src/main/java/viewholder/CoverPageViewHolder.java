/*
 * Binds every view once, in the constructor, from a root inflated from LAYOUT. Each cast throws if
 * the layout gives that id a different view type, and a missing id yields null.
 */
package viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.gartaza.extrafax.R;

import app.binding.ViewHolderFactory;

/**
 * The cover page of a job's details: the page's thumbnail, the subject, message and sender written
 * on it, and the button that shares it as a PDF.
 */
public class CoverPageViewHolder extends ViewHolderFactory {

    public static final int LAYOUT = R.layout.detail_cover_page;

    public final ImageView thumbnail;
    public final EditText subject;
    public final EditText message;
    public final EditText sender;
    public final Button editButton;

    public CoverPageViewHolder(View root) {
        super(root);
        thumbnail = (ImageView) root.findViewById(R.id.detail_cover_thumbnail);
        subject = (EditText) root.findViewById(R.id.detail_cover_subject);
        message = (EditText) root.findViewById(R.id.detail_cover_message);
        sender = (EditText) root.findViewById(R.id.detail_cover_sender);
        // editButton holds the view with id detail_cover_pdf.
        editButton = (Button) root.findViewById(R.id.detail_cover_pdf);
    }
}
