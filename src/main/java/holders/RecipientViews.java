/*
 * The constructor finds every group and text view once from root, so the screen can fill and hide
 * them without further lookups. Groups are plain Views, used only for visibility; values are
 * TextViews.
 */
package holders;

import android.view.View;
import android.widget.TextView;

import com.gartaza.extrafax.R;

import app.binding.ViewHolderFactory;

/**
 * One recipient's details (RecipientDetailsActivity, layout activity_recipient_details): each
 * value with the group that holds it and its label, so a value the recipient lacks hides whole.
 */
public class RecipientViews extends ViewHolderFactory {

    /**
     * A group is null when the layout lacks its id.
     */
    public final View detailsGroup;
    public final View statusGroup;
    public final View reasonGroup;
    public final View nameGroup;
    public final View csidGroup;
    /**
     * Cast from the found views, so a layout that gives one of these ids to something other than a
     * TextView makes the constructor throw ClassCastException.
     */
    public final TextView reasonText;
    public final TextView nameText;
    public final TextView dateText;
    public final TextView numberText;
    public final TextView statusText;
    public final TextView attemptsText;
    public final TextView csidText;

    public RecipientViews(View root) {
        super(root);
        detailsGroup = root.findViewById(R.id.recipient_details_group);
        statusGroup = root.findViewById(R.id.recipient_status_group);
        reasonGroup = root.findViewById(R.id.recipient_reason_group);
        nameGroup = root.findViewById(R.id.recipient_name_group);
        csidGroup = root.findViewById(R.id.recipient_csid_group);
        reasonText = (TextView) root.findViewById(R.id.recipient_reason_text);
        nameText = (TextView) root.findViewById(R.id.recipient_name_text);
        dateText = (TextView) root.findViewById(R.id.recipient_date_text);
        numberText = (TextView) root.findViewById(R.id.recipient_number_text);
        statusText = (TextView) root.findViewById(R.id.recipient_status_text);
        attemptsText = (TextView) root.findViewById(R.id.recipient_attempts_text);
        csidText = (TextView) root.findViewById(R.id.recipient_csid_text);
    }
}
