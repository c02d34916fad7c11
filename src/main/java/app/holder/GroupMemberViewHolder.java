/*
 * Holds the name and number views of one group member row. They are found once when the holder is
 * built.
 */
package app.holder;

import android.view.View;
import android.widget.TextView;

import com.gartaza.extrafax.R;

import app.binding.ViewHolderFactory;

/**
 * One member row of a group's details (GroupMemberAdapter): name and number.
 */
public class GroupMemberViewHolder extends ViewHolderFactory {

    /**
     * root must be inflated from this layout for member_name and member_phone to be found.
     */
    public static final int LAYOUT = R.layout.group_member_item;

    public final TextView nameView;
    public final TextView phoneView;

    public GroupMemberViewHolder(View root) {
        super(root);
        nameView = (TextView) root.findViewById(R.id.member_name);
        phoneView = (TextView) root.findViewById(R.id.member_phone);
    }
}
