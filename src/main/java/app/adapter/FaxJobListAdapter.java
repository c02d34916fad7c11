/*
 * Turns a list of fax jobs into list rows with a thumbnail, page count, a date with a status
 * label, and a status icon plus recipient summary. Data passes from jobs through FaxJobFilter,
 * whose published list becomes visibleJobs, and getCount, getItem and getView all index that list,
 * so a position always means a position in the filtered list. The selection array is changed only
 * through the adapter's own methods, each of which calls notifyDataSetChanged. getView binds most
 * of a row at once, then starts an RxJava chain that works out the send status on the io scheduler
 * and applies it on the main thread.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import app.fax.AccountManager;
import app.fax.AttachmentUtils;
import app.fax.DateUtil;
import app.fax.JobStatusCounts;
import app.fax.SendStatus;
import app.fax.db.FaxJob;
import app.fax.db.FaxRecipient;
import app.fax2.Drawables;
import app.fax2.NotificationIcons;
import app.fax2.StringIds;

import com.gartaza.faxlib.FaxJobUtils;
import com.gartaza.faxlib.db.Attachment;

import app.binding.ViewHolderFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import viewholders.FaxJobViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

/**
 * Adapter for fax job rows with a text filter and a selection set keyed by caller-chosen ints.
 * getCount and getItem read visibleJobs, not jobs.
 */
public class FaxJobListAdapter extends BaseAdapter implements Filterable {
    /**
     * jobs is stored by reference, not copied, so later changes the caller makes to that list are
     * what the filter searches. The inflater is fetched once here so that getView can build new
     * rows with it.
     */
    public FaxJobListAdapter(Context context, List<FaxJob> jobs) {
        super();
        this.jobs = jobs;
        this.context = context;
        // Until a filter publishes, visibleJobs is the same list object as jobs, so changes to
        // jobs show up directly.
        this.visibleJobs = jobs;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The full, unfiltered list that every filter pass searches.
     */
    List<FaxJob> jobs;
    Context context;
    /**
     * The list that rows are drawn from. publishResults replaces it as a whole.
     */
    List<FaxJob> visibleJobs;
    boolean selectMode;
    LayoutInflater inflater;

    /**
     * Android runs performFiltering on a worker thread and publishResults on the UI thread.
     * Matching is a case-insensitive substring test.
     */
    private class FaxJobFilter extends  Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The search is lower-cased once so that each field can be compared with a lowercase
            // contains. Example: "ACME" becomes "acme" and matches a recipient named "Acme Corp".
            final String search = constraint == null ? "" : constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // An empty or null search yields the jobs list itself, not a copy.
            if (search.isEmpty()) {
                // Because this is the same object as jobs, clearing the filter makes visibleJobs
                // share jobs again, as it does after the constructor.
                results.values = jobs;
                results.count = jobs.size();
            }
            else {
                // A fresh list is built, so jobs itself is never reordered or trimmed by
                // filtering.
                List<FaxJob> results2 = new ArrayList<>();

                // The labelled continue moves on after the first match, so a job is added at most
                // once even when several fields match.
                nextJob:
                for (FaxJob job : jobs) {
                    // Recipients are tested first, by number and then by name. Example: the search
                    // "555" matches the number "+1 555 0100".
                    for (FaxRecipient r : job.getRecipients()) {
                        if (r.number.toLowerCase().contains(search) ||
                                r.name.toLowerCase().contains(search)) {
                            results2.add(job);
                            continue nextJob;
                        }
                    }

                    // Attachments can match only by their name.
                    for (Attachment a : job.getAttachments()) {
                        if (a.name.toLowerCase().contains(search)) {
                            results2.add(job);
                            continue nextJob;
                        }
                    }

                    // Cover subject, sender and message are searched only when the job includes a
                    // cover page. A plain continue is enough here because this is already the job
                    // loop.
                    if (!job.faxAttachmentOnly) {
                        // A null field is skipped before lower-casing, so a job without cover text
                        // can't match through these three tests.
                        if (job.subject != null && !job.subject.isEmpty() && job.subject.toLowerCase().contains(search)) {
                            results2.add(job);
                            continue;
                        }

                        if (job.from != null && !job.from.isEmpty() && job.from.toLowerCase().contains(search)) {
                            results2.add(job);
                            continue;
                        }

                        if (job.body != null && !job.body.isEmpty() && job.body.toLowerCase().contains(search)) {
                            results2.add(job);
                            continue;
                        }
                    }
                }

                // count always equals the size of the list stored in values.
                results.values = results2;
                results.count = results2.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The filtered list replaces visibleJobs. Positions in getView and getItem then index
            // this list.
            visibleJobs = (List<FaxJob>) results.values;
            // This makes the ListView ask getCount again and redraw against the new visibleJobs.
            notifyDataSetChanged();
        }
    }

    /**
     * Every getFilter call gets this same instance.
     */
    private FaxJobFilter filter = new FaxJobFilter();

    /**
     * A key set to false stays in the array as a false entry. Only deselect or clearSelection
     * remove keys.
     */
    private SparseBooleanArray selected = new SparseBooleanArray();

    /**
     * Used by getView to report a null entry in visibleJobs.
     */
    static final Logger LOG = LoggerFactory.getLogger(FaxJobListAdapter.class);

    /**
     * Empties the whole array, both true and false entries, then redraws.
     */
    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live array, not a copy. Changes made through it don't call notifyDataSetChanged.
     */
    public SparseBooleanArray getSelected() {
        return this.selected;
    }

    /**
     * Unlike setSelected(key, false), this removes the key, so the array's size drops by one.
     */
    public void deselect(int key) {
        selected.delete(key);
        notifyDataSetChanged();
    }

    /**
     * A key that is already present has its value overwritten, so a key never appears twice.
     */
    public void setSelected(int key, boolean checked) {
        selected.put(key, checked);
        notifyDataSetChanged();
    }

    /**
     * This only stores the flag and does not redraw. The caller refreshes the list.
     */
    public void setSelectMode(boolean val) {
        selectMode = val;
    }

    @Override
    public int getCount() {
        // Counts the filtered list. Example: if a search matches 2 of 10 jobs, the list shows 2
        // rows.
        return visibleJobs.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return visibleJobs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final long start = System.nanoTime();
        final FaxJobViewHolder holder;

        // Rows are recycled. A new row keeps its holder in the view tag so later binds skip the
        // layout lookups.
        if (convertView == null) {
            // The factory inflates FaxJobViewHolder's LAYOUT against parent without attaching it.
            holder = ViewHolderFactory.create(FaxJobViewHolder.class, inflater, parent);

            convertView = holder.getRootView();
            convertView.setTag(holder);
        }
        else {
            holder = (FaxJobViewHolder) convertView.getTag();
        }

        // The async status callback compares against this value to detect that the row was rebound
        // to another position.
        holder.position = position;

        // position indexes visibleJobs, the same list getCount measured.
        final FaxJob job = visibleJobs.get(position);

        // A null entry is logged and the row is returned without being rebound.
        if (job == null) {
            LOG.error(String.format("faxjob is null at: %d", position));
            return convertView;
        }

        // Thumbnail order: PNG of the first attachment, then the cover page image if the cover
        // page is included, then the placeholder. A missing image file also falls back to the
        // placeholder.
        if (job.getAttachments().size() > 0) {
            // Only the first attachment's PNG is used. All images are looked up in the app's
            // private files directory.
            final String name = AttachmentUtils.getAttachmentPngName(job.getAttachments().get(0));
            final File file = new File(context.getFilesDir(), name);

            if (file.exists()) {
                holder.thumbnail.setImageURI(Uri.fromFile(file));
            }
            else {
                holder.thumbnail.setImageResource(Drawables.thumbnail_placeholder);
            }
        }
        else if (!job.faxAttachmentOnly) {
            // Reached only when there are no attachments but a cover page is included.
            final String name = AttachmentUtils.getCoverPageName(job);
            final File file = new File(context.getFilesDir(), name);

            if (file.exists()) {
                holder.thumbnail.setImageURI(Uri.fromFile(file));
            }
            else {
                holder.thumbnail.setImageResource(Drawables.thumbnail_placeholder);
            }
        }
        else {
            holder.thumbnail.setImageResource(Drawables.thumbnail_placeholder);
        }

        // INVISIBLE keeps the row layout stable when there are no pages.
        if (job.pages > 0) {
            // The page count is formatted through AccountManager, with job.pages as the argument.
            holder.countText.setText(AccountManager.getInstance().getFormattedStringOrRaw(StringIds.page_count, job.pages));
            holder.countText.setVisibility(View.VISIBLE);
        }
        else {
            holder.countText.setVisibility(View.INVISIBLE);
        }

        // Stays empty when no branch below picks a date. Example: an unfinished job that isn't
        // scheduled, isn't sent and isn't queued.
        String dateStr = "";

        // Date order. Drafts use createdAt. Unfinished jobs use scheduledAt, then sentAt, then
        // createdAt if queued. Completed jobs use completedAt, then scheduledAt, then createdAt.
        // The label shows only for draft, scheduled and sent.
        if (job.status.equalsIgnoreCase("Draft")) {
            // A draft always shows createdAt, whatever its schedule or sent fields hold.
            dateStr = DateUtil.formatDateTime(context, job.createdAt);
            holder.labelText.setText(StringIds.label_draft);
            holder.labelText.setVisibility(View.VISIBLE);
        }
        else if (!Boolean.TRUE.equals(job.completed)) {
            // scheduled is a Boolean object, so it is null-checked before unboxing.
            if (job.enableSchedule != null && job.enableSchedule && job.scheduleDate != null) {
                // A scheduled job shows its scheduleDate even if sentAt is also set.
                dateStr = DateUtil.formatDateTime(context, job.scheduleDate);
                holder.labelText.setText(StringIds.label_scheduled);
                holder.labelText.setVisibility(View.VISIBLE);
            }
            else if (job.sentAt != null) {
                dateStr = DateUtil.formatDateTime(context, job.sentAt);
                holder.labelText.setText(StringIds.label_sent);
                holder.labelText.setVisibility(View.VISIBLE);
            }
            else {
                // A queued job shows createdAt with no label. A job that isn't queued shows an
                // empty date.
                if (job.queued) {
                    dateStr = DateUtil.formatDateTime(context, job.createdAt);
                    holder.labelText.setVisibility(View.INVISIBLE);
                }
                else {
                    holder.labelText.setVisibility(View.INVISIBLE);
                }
            }
        }
        else {
            // Every branch for a completed job hides the label. Only the choice of date differs.
            if (job.completedOn != null) {
                dateStr = DateUtil.formatDateTime(context, job.completedOn);
                holder.labelText.setVisibility(View.INVISIBLE);
            }
            else {
                if (job.enableSchedule != null && job.enableSchedule && job.scheduleDate != null) {
                    dateStr = DateUtil.formatDateTime(context, job.scheduleDate);
                    holder.labelText.setVisibility(View.INVISIBLE);
                }
                else {
                    if (job.createdAt != null) {
                        dateStr = DateUtil.formatDateTime(context, job.createdAt);
                        holder.labelText.setVisibility(View.INVISIBLE);
                    }
                    else {
                        holder.labelText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        // Set even when empty, so a recycled row never keeps the previous job's date.
        holder.dateText.setText(dateStr);

        // Resolve the send status off the main thread, then update the row if it still shows this position
        Observable.just(holder)
                .observeOn(Schedulers.io())
                .map(new Function<FaxJobViewHolder, Pair<FaxJobViewHolder, SendStatus >>() {
            @Override
            public Pair<FaxJobViewHolder, SendStatus > apply(FaxJobViewHolder h) throws Exception {
                // Runs on the io thread. job is the final captured in this bind, not read again
                // from the list.
                SendStatus retval = JobStatusCounts.getSendResult(job);
                return new Pair<>(h, retval);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<FaxJobViewHolder, SendStatus>>() {

            @Override
            public void accept(Pair<FaxJobViewHolder, SendStatus> val) throws Exception {
                // The result is dropped if the holder now shows another position. Recipients are
                // also set only here, so a recycled row shows its old recipients until the lookup
                // returns.
                if (val != null && val.first.position == position) {
                    // A position match means the row still shows this job, so the status and
                    // recipients belong to it.
                    SendStatus status = val.second;
                    FaxJobViewHolder h = val.first;
                    // Processing and Queueing hide the icon. Any other status leaves the recycled
                    // icon unchanged.
                    switch (status) {
                        // OK and Scheduling make the icon visible again, in case an earlier bind
                        // had hidden it.
                        case OK:
                            h.statusIcon.setVisibility(View.VISIBLE);
                            h.statusIcon.setImageResource(Drawables.ic_status_ok);
                            break;
                        case Error:
                        case SubmitError:
                            h.statusIcon.setVisibility(View.VISIBLE);
                            h.statusIcon.setImageResource(Drawables.ic_status_error);
                            break;
                        case Processing:
                        case Queueing:
                            h.statusIcon.setVisibility(View.INVISIBLE);
                            break;
                        case Scheduling:
                            h.statusIcon.setVisibility(View.VISIBLE);
                            h.statusIcon.setImageResource(NotificationIcons.ic_scheduled);
                            break;
                    }

                    // An empty recipient list clears the text, so an old recipient summary doesn't
                    // stay on the row.
                    if (job.getRecipients().size() > 0) {
                        // The recipient summary is limited to 100.
                        h.recipientsText.setText(FaxJobUtils.joinRecipientsLimited(job.getRecipients(), 100));
                    }
                    else {
                        h.recipientsText.setText("");
                    }
                }


            }
        });

        // The row is returned before the status lookup finishes. The icon and recipients are
        // filled in later by the subscriber.
        return convertView;
    }
}
