/*
 * Feeds fax jobs into a RecyclerView, one row per job, showing the joined recipients, creation
 * time, recipient count and a single or multiple recipient icon. It keeps the full list from
 * construction apart from the list on screen; its filter builds a matching subset on a background
 * thread and then swaps it in as the visible list. Tapping a row sends that job's recipients to
 * the listener as number and name pairs. The row's more button opens ActivityHistoryDetails with
 * the same pairs.
 */
package com.gartaza.faxlib.activities;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaza.faxlib.FaxJobUtils;
import com.gartaza.faxlib.adapters.KeyValue;

import app.fax.db.FaxJob;
import app.fax.db.FaxRecipient;

import app.fax.AccountManager;
import app.fax.DateUtil;

import resources.Layouts;
import app.fax2.NotificationIcons;
import app.fax2.StringIds;
import resources.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions always index the visible list, which holds all items until a filter result replaces
 * it.
 */
public class KeyValueAdapter extends RecyclerView.Adapter<KeyValueAdapter.KeyValueViewHolder> implements Filterable {
    private final FaxNumberListFragment.OnFaxNumberSelectedListener listener;
    /**
     * Never reassigned; the filter always searches this full list regardless of the current
     * filter.
     */
    private final List<FaxJob> allItems;
    /**
     * One filter instance is shared by every getFilter call.
     */
    private KeyValueFilter filter = new KeyValueFilter();
    private List<FaxJob> visibleItems;
    /**
     * Used to start the details activity from the more button.
     */
    Context context;

    public KeyValueAdapter(Context context, List<FaxJob> items, FaxNumberListFragment.OnFaxNumberSelectedListener listener) {
        allItems = items;
        visibleItems = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public KeyValueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(Layouts.fax_number_list_item, parent, false);
        return new KeyValueViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final KeyValueViewHolder holder, int position) {
        // After filtering, position refers to the filtered list, not to allItems.
        final FaxJob job = visibleItems.get(position);
        // Stored on the holder so the row click reads the job bound now, as holders are reused for
        // other rows while scrolling.
        holder.item = job;

        String title = FaxJobUtils.joinRecipients(job.getRecipients());

        String subtitle = DateUtil.formatDateTime(AccountManager.getInstance().getContext(), job.createdAt);

        holder.titleText.setText(title);
        holder.subtitleText.setText(subtitle);
        // Example: 1 recipient gives the single icon, 2 or more the multiple icon, and 0 also
        // gives the single icon.
        int n = job.getRecipients().size();
        int icon = n > 1 ? NotificationIcons.multiple_recipients : NotificationIcons.single_recipient;
        // The recipient count is passed as the format argument of the count string.
        String text = AccountManager.getInstance().getFormattedStringOrRaw(StringIds.recipient_count, n);
        holder.countText.setText(text);

        holder.iconView.setImageResource(icon);

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built with the AccountManager context but started with this
                // adapter's context.
                Intent intent = new Intent(AccountManager.getInstance().getContext(), ActivityHistoryDetails.class);

                ArrayList<KeyValue> keyValue = new ArrayList<>();
                // Each recipient becomes a pair with the number as key and the name as value.
                for (FaxRecipient recipient: job.getRecipients()) {
                    keyValue.add(new KeyValue(recipient.number, recipient.name));
                }

                // The details screen reads the recipients under the "fax_numbers" key as
                // number/name pairs.
                intent.putParcelableArrayListExtra("fax_numbers", keyValue);
                context.startActivity(intent);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a row tap does nothing.
                if (listener != null) {
                    ArrayList<KeyValue> keyValue = new ArrayList<>();
                    // Reads holder.item at click time, the job currently bound to this row.
                    for (FaxRecipient recipient: holder.item.getRecipients()) {
                        keyValue.add(new KeyValue(recipient.number, recipient.name));
                    }
                    listener.onFaxNumbersSelected(keyValue);
                }
            }
        });
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    private class KeyValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The query is lowercased once here, and an empty or null query returns allItems itself
            // rather than a copy.
            String filter = constraint == null ? "" : constraint.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();

            if (filter.isEmpty()) {
                filterResults.values = allItems;
                filterResults.count = allItems.size();
                return filterResults;
            }

            // The query is already lowercased, so FaxJob.matches receives for example "smi" when
            // the user typed "Smi".
            List<FaxJob> filteredList = new ArrayList<>();
            for (FaxJob job : allItems) {
                if (job.matches(filter)) {
                    filteredList.add(job);
                }
            }

            filterResults.values = filteredList;
            filterResults.count = filteredList.size();

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Both log lines report the size of the new result list.
            Log.d("TAG", String.valueOf(results.count));
            Log.d("TAG", String.valueOf(((List<FaxJob>) results.values).size()));
            // An empty query brings back allItems itself, so the full list shows again.
            KeyValueAdapter.this.visibleItems = (List<FaxJob>)results.values;
            // A full refresh, which also fires the fragment's observer so its empty view updates.
            KeyValueAdapter.this.notifyDataSetChanged();
        }
    }

    class KeyValueViewHolder extends RecyclerView.ViewHolder {
        /**
         * The same view passed to super, kept so the bind step can set its click listener.
         */
        public final View itemView;
        public FaxJob item;

        TextView titleText;
        TextView subtitleText;
        TextView countText;
        ImageView iconView;
        ImageButton moreButton;

        /**
         * Looks up the row's child views once so binding does not repeat the findViewById calls.
         */
        public KeyValueViewHolder(View view) {
            super(view);
            itemView = view;
            iconView = view.findViewById(ViewIds.icon);
            titleText = view.findViewById(ViewIds.title);
            subtitleText = view.findViewById(ViewIds.subtitle);
            countText = view.findViewById(ViewIds.count);
            moreButton = view.findViewById(ViewIds.more_button);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
