/*
 * Shows group members by name and internationally formatted number. A row turns red when a number
 * parser is set and cannot split the member's number into a valid prefix and rest. Filtering and
 * checks come from SelectableFilterAdapter.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.gartaza.faxlib.db.GroupMember;

import java.util.List;
import java.util.Objects;

import app.binding.ViewHolderFactory;
import app.fax.CountryCodeResolver;
import app.fax.PhoneNumbers;
import app.holder.GroupMemberViewHolder;

public class GroupMemberAdapter extends SelectableFilterAdapter<GroupMember, GroupMemberViewHolder> {
    /**
     * Null by default; setNumberParser replaces it and resets the list.
     */
    CountryCodeResolver numberParser = null;

    public GroupMemberAdapter(Context context, List<GroupMember> items) {
        super(context, items);

    }

    @Override
    public GroupMemberViewHolder createView(LayoutInflater inflater, ViewGroup parent) {
        return ViewHolderFactory.create(GroupMemberViewHolder.class, inflater, parent);
    }


    /**
     * showAll drops any active filter and all checks, so the list is redrawn in full with the new
     * parser.
     */
    public void setNumberParser(CountryCodeResolver numberParser) {
        this.numberParser = numberParser;
        showAll();
        notifyDataSetChanged();
    }

    @Override
    public GroupMemberViewHolder bind(GroupMemberViewHolder holder, GroupMember member, Boolean selected) {
        String phoneNumber = PhoneNumbers.formatInternational(member.phoneNumber);
        // A null name shows as an empty string instead of the text null.
        holder.nameView.setText(Objects.toString(member.name, ""));
        holder.phoneView.setText(phoneNumber);
        // Both colours are reset to black before the validity test, because a reused row may still
        // be red from an earlier member.
        holder.nameView.setTextColor(Color.BLACK);
        holder.phoneView.setTextColor(Color.BLACK);
        // With no number parser set, every row stays black.
        if (numberParser != null) {
            // Validation uses the raw stored number, not the formatted text shown in the row.
            if (!numberParser.splitNumberPrefix(member.phoneNumber).isValid()) {
                holder.nameView.setTextColor(Color.RED);
                holder.phoneView.setTextColor(Color.RED);
            }

        }
        return holder;

    }
}
