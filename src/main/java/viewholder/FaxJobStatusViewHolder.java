/*
 * Finds its views once, in the constructor, inside a root inflated from LAYOUT. statusText,
 * countText and linkIcon are cast to their widget types, so a different type in the layout throws.
 */
package viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaza.extrafax.R;

import app.binding.ViewHolderFactory;

/**
 * The status of a job's details: its state, the link icon that shows when an error text can be
 * opened, and the count details with the resend action.
 */
public class FaxJobStatusViewHolder extends ViewHolderFactory {

    public static final int LAYOUT = R.layout.detail_job_status;

    public final TextView statusText;
    public final ImageView linkIcon;
    /**
     * details and actionButton stay plain Views, so the layout may use any view type for them.
     */
    public final View details;
    public final TextView countText;
    public final View actionButton;

    public FaxJobStatusViewHolder(View root) {
        super(root);
        statusText = (TextView) root.findViewById(R.id.detail_status_text);
        linkIcon = (ImageView) root.findViewById(R.id.detail_status_link);
        details = root.findViewById(R.id.detail_status_details);
        countText = (TextView) root.findViewById(R.id.detail_status_count);
        actionButton = root.findViewById(R.id.detail_status_resend);
    }
}
