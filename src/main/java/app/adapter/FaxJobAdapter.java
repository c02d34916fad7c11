/*
 * Turns one fax job into a flat list of typed rows and binds each row to a recycled view.
 * buildRows reads the job, the loaded cover pages and editMode into rows, and the overridden
 * notifyDataSetChanged calls it again, so a handler here that changes the job writes it to the
 * database and then notifies. Changes come from dialogs, the remove button, the switch, or screens
 * started through the host whose results set the job's fields. The number parser and the cover
 * page list may arrive after construction; until then prices stay hidden and the cover page reads
 * as none.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gartaza.extrafax.R;
import com.gartaza.faxlib.Api.CoverPageRecord;
import com.gartaza.faxlib.Api.CoverPagesResponse;
import com.gartaza.faxlib.Api.PriceEntry;
import com.gartaza.faxlib.activities.OrderableListActivity;
import com.gartaza.faxlib.activities.ScheduleActivity;
import com.gartaza.faxlib.activities.ScreenSlideActivity;
import com.gartaza.faxlib.adapters.KeyValue;
import com.gartaza.faxlib.db.Attachment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import app.binding.ViewHolderFactory;

import app.fax.AccountManager;
import app.fax.AttachmentUtils;
import app.fax.CountryCodeResolver;
import app.fax.CreditEntryUtil;
import app.fax.DateUtil;
import app.fax.DecimalUtil;
import app.fax.Dialogs;
import app.fax.PhoneNumbers;

import app.fax2.ActivityHost;
import app.fax2.ActivityResultHandler;
import app.fax2.Drawables;
import app.fax2.KeyValueCallback;
import app.fax2.PhoneNumberDialog;
import app.fax2.StringIds;

import app.fax.db.FaxJob;
import app.fax.db.FaxRecipient;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The compose screen's list: the recipients, the documents, the cover page and the sending time
 * of one fax job, as typed rows. The view type of a row is the ordinal of its RowType, which the
 * compose screen uses to tell the rows it handles itself (add a recipient, import numbers, add a
 * document, open a document) from those the rows handle here (edit or remove a recipient, choose
 * a cover page, fill its fields, schedule, reorder the documents).
 */
public class FaxJobAdapter extends BaseAdapter {
    /**
     * The request code under which the document order screen answers; the compose screen reloads
     * the job then.
     */
    public static final int ORDER_ATTACHMENT_REQUEST_CODE = 1010;

    ActivityHost host;
    Context context;
    LayoutInflater inflater;
    FaxJob job;
    /**
     * Null until the account's cover pages are loaded; findCoverPage then finds nothing.
     */
    CoverPagesResponse coverPages;
    /**
     * Null until setNumberParser is called; bindRecipient hides every price while it is null.
     */
    CountryCodeResolver numberParser;
    /**
     * Read when rows are built (the header's Edit or Done label) and when a recipient is bound
     * (its remove button).
     */
    boolean editMode;
    /**
     * Each pair's second value has the type that getView casts to for its RowType: a HeaderItem,
     * FaxRecipient, ActionItem, Attachment, Boolean, CoverPageRecord (or null), CoverField, or
     * null for SCHEDULE.
     */
    ArrayList<Pair<RowType, Object>> rows = new ArrayList<>();

    /**
     * subscriptions are the screen's; the rows start no background work of their own.
     */
    public FaxJobAdapter(ActivityHost host, FaxJob job, CoverPagesResponse coverPages, CompositeDisposable subscriptions) {
        this.host = host;
        // The host's activity serves for strings, colors, dialogs and intents.
        this.context = host.getActivity();
        this.job = job;
        this.coverPages = coverPages;
        inflater = LayoutInflater.from(context);
        // Rows are built here so that getCount is right before the first notify; the job must not
        // be null.
        buildRows();
    }

    public void setNumberParser(CountryCodeResolver numberParser) {
        // Does not refresh the list; prices appear at the next bind.
        this.numberParser = numberParser;
    }

    public void setFaxJob(FaxJob job) {
        this.job = job;
        // Goes through the override below, so the rows are rebuilt from the new job.
        notifyDataSetChanged();
    }

    public void setCoverPages(CoverPagesResponse coverPages) {
        // Does not refresh the list; the new list is read only when buildRows next runs.
        this.coverPages = coverPages;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * In edit mode each recipient shows its remove button. The caller refreshes the list.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    void buildRows() {
        // Cleared first because this runs on every notify. Example: two recipients and one
        // document with a cover page give 5 + 3 + 6 + 2 = 16 rows; with the attachment-only switch
        // on, the cover section shrinks to its header and the switch, giving 12.
        rows.clear();
        // Row order is display order: recipients, documents, cover page, sending time.
        int recipientCount = job.getRecipients().size();
        rows.add(new Pair<>(RowType.Header, new HeaderItem(context.getString(StringIds.recipientsHeader),
                recipientCount > 0 ? context.getString(editMode ? R.string.compose_done : R.string.compose_edit) : null,
                v -> {
                    // Flipping and rebuilding also flips the header's own label between Edit and
                    // Done.
                    setEditMode(!editMode);
                    notifyDataSetChanged();
                    // The options menu is asked to redraw, since it may depend on isEditMode.
                    host.getActivity().invalidateOptionsMenu();
                })));
        for (FaxRecipient recipient : job.getRecipients()) {
            rows.add(new Pair<>(RowType.RECIPIENT, recipient));
        }
        rows.add(new Pair<>(RowType.ADD_RECIPIENT, new ActionItem(R.drawable.ic_add, context.getString(R.string.compose_add_recipient))));
        rows.add(new Pair<>(RowType.Import_CSV, new ActionItem(R.drawable.ic_import_csv, context.getString(R.string.compose_import_csv))));

        // Reordering and deleting documents happen on the document order screen.
        int documentCount = job.getAttachments().size();
        rows.add(new Pair<>(RowType.Header, new HeaderItem(context.getString(StringIds.documentsHeader),
                documentCount > 0 ? context.getString(R.string.compose_reorder) : null,
                v -> {
                    Intent intent = new Intent(context, OrderableListActivity.class);
                    intent.putExtra("ARG_FAXJOB_ID", job.id);
                    // The answer arrives in the activity's own onActivityResult under
                    // ORDER_ATTACHMENT_REQUEST_CODE, not through a handler here.
                    host.getActivity().startActivityForResult(intent, ORDER_ATTACHMENT_REQUEST_CODE);
                })));
        for (Attachment attachment : job.getAttachments()) {
            rows.add(new Pair<>(RowType.Document, attachment));
        }
        rows.add(new Pair<>(RowType.Add_DOCUMENT, new ActionItem(R.drawable.ic_add, context.getString(StringIds.ADD_DOCUMENT))));

        // The cover page and its fields show only when the fax has a cover page.
        rows.add(new Pair<>(RowType.Header, new HeaderItem(context.getString(StringIds.coverPageLabel), null, null)));
        rows.add(new Pair<>(RowType.ATTACHMENT_ONLY, job.faxAttachmentOnly));
        if (!job.faxAttachmentOnly) {
            rows.add(new Pair<>(RowType.COVER_PAGE, findCoverPage()));
            rows.add(new Pair<>(RowType.COVER_FIELD, CoverField.FROM));
            rows.add(new Pair<>(RowType.COVER_FIELD, CoverField.SUBJECT));
            rows.add(new Pair<>(RowType.COVER_FIELD, CoverField.MESSAGE));
        }

        rows.add(new Pair<>(RowType.Header, new HeaderItem(context.getString(R.string.compose_schedule_header), null, null)));
        // The schedule row needs no value; bindSchedule reads the job directly.
        rows.add(new Pair<>(RowType.SCHEDULE, null));
    }

    /**
     * The account's cover page with the job's id, or null when there is none.
     */
    CoverPageRecord findCoverPage() {
        // Any of the three being null means no cover page can be matched, and the row shows the
        // none string.
        if (coverPages == null || coverPages.coverPages == null || job.coverPageId == null) {
            return null;
        }
        for (CoverPageRecord record : coverPages.coverPages) {
            // Called on the job's id, which is known to be non-null here, so a record with a null
            // id simply does not match.
            if (job.coverPageId.equals(record.id)) {
                return record;
            }
        }
        return null;
    }

    void saveJob() {
        // Writes the job's current fields in one transaction; each caller then notifies so the
        // list shows the saved state.
        AccountManager.database.executeTransaction(session -> job.update(session));
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position).second;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a different row after recipients or documents are
        // added or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is the view type, so ListView only hands a row a recycled view from a row of
        // the same RowType.
        return rows.get(position).first.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        // Follows the enum's length, so a new RowType keeps the count and the ordinals in step.
        return RowType.values().length;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers can be neither clicked nor selected.
        return rows.get(position).first != RowType.Header;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each position.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object value = getItem(position);
        // The casts below hold only as long as buildRows pairs each RowType with the value type
        // listed for rows.
        switch (RowType.values()[getItemViewType(position)]) {
            case Header:
                return bindHeader(convertView, parent, (HeaderItem) value);
            case RECIPIENT:
                return bindRecipient(convertView, parent, (FaxRecipient) value);
            case ADD_RECIPIENT:
            case Import_CSV:
            case Add_DOCUMENT:
                return bindAction(convertView, parent, (ActionItem) value);
            case Document:
                return bindDocument(convertView, parent, (Attachment) value);
            case ATTACHMENT_ONLY:
                return bindAttachmentOnly(convertView, parent, (Boolean) value);
            case COVER_PAGE:
                return bindCoverPage(convertView, parent, (CoverPageRecord) value);
            case COVER_FIELD:
                return bindCoverField(convertView, parent, (CoverField) value);
            default:
                // Only SCHEDULE reaches this branch.
                return bindSchedule(convertView, parent);
        }
    }

    /**
     * The rows are rebuilt from the job on every notify, so a change to the job shows at once.
     */
    @Override
    public void notifyDataSetChanged() {
        // Rebuilding before the base call makes getCount and getItem already answer for the new
        // rows when the list asks.
        buildRows();
        super.notifyDataSetChanged();
    }

    /**
     * Returns the holder stored in the view's tag, or creates one and tags its root; the cast
     * relies on ListView passing back only views of the same view type.
     */
    static <T extends ViewHolderFactory> T holder(Class<T> type, LayoutInflater inflater, View convertView, ViewGroup parent) {
        if (convertView != null) {
            return type.cast(convertView.getTag());
        }
        T holder = ViewHolderFactory.create(type, inflater, parent);
        holder.getRootView().setTag(holder);
        return holder;
    }

    View bindHeader(View convertView, ViewGroup parent, HeaderItem item) {
        HeaderHolder holder = holder(HeaderHolder.class, inflater, convertView, parent);
        holder.title.setText(item.text);
        // A null action hides the button, as for the cover page and schedule headers.
        holder.action.setVisibility(item.action != null ? View.VISIBLE : View.GONE);
        holder.action.setText(item.action);
        // Set even when null, so a recycled header does not keep the listener of another header.
        holder.action.setOnClickListener(item.listener);
        return holder.getRootView();
    }

    View bindRecipient(View convertView, ViewGroup parent, final FaxRecipient recipient) {
        RecipientHolder holder = holder(RecipientHolder.class, inflater, convertView, parent);
        // A blank name counts as none: a name of only spaces shows the formatted number as the
        // title and hides the separate number line.
        boolean hasName = recipient.name != null && !recipient.name.trim().isEmpty();
        String number = PhoneNumbers.formatInternational(recipient.number);
        holder.name.setText(hasName ? recipient.name : number);
        holder.number.setText(number);
        holder.number.setVisibility(hasName ? View.VISIBLE : View.GONE);
        // Before the prices are loaded no price shows. A number without a price cannot be sent.
        if (numberParser == null) {
            holder.price.setVisibility(View.GONE);
        } else {
            holder.price.setVisibility(View.VISIBLE);
            // A number with no price entry gets the invalid-number text in the warning color
            // instead of a price.
            PriceEntry entry = CreditEntryUtil.findPriceEntry(recipient.number, numberParser);
            if (entry != null) {
                holder.price.setText(context.getString(R.string.compose_price_per_page, DecimalUtil.formatAmount(entry.getPrice())));
                holder.price.setTextColor(Color.GRAY);
            } else {
                holder.price.setText(R.string.compose_invalid_number);
                holder.price.setTextColor(ContextCompat.getColor(context, R.color.compose_invalid_number));
            }
        }
        // Both listeners are set on every bind so a recycled row acts on the recipient it now
        // shows.
        holder.remove.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.remove.setOnClickListener(v -> removeRecipient(recipient));
        holder.getRootView().setOnClickListener(v -> editRecipient(recipient));
        return holder.getRootView();
    }

    View bindAction(View convertView, ViewGroup parent, ActionItem item) {
        ActionHolder holder = holder(ActionHolder.class, inflater, convertView, parent);
        holder.icon.setImageResource(item.icon);
        holder.text.setText(item.text);
        return holder.getRootView();
    }

    View bindDocument(View convertView, ViewGroup parent, Attachment attachment) {
        DocumentHolder holder = holder(DocumentHolder.class, inflater, convertView, parent);
        holder.name.setText(attachment.name);
        holder.pages.setText(AccountManager.getInstance().getFormattedStringOrRaw(StringIds.pageCount, attachment.pages));
        File thumbnail = AttachmentUtils.getAttachmentPngFile(context, attachment);
        // Decoded on every bind; a missing file, or one decodeFile cannot read and returns null
        // for, shows the placeholder.
        Bitmap bitmap = thumbnail.exists() ? BitmapFactory.decodeFile(thumbnail.getPath()) : null;
        if (bitmap != null) {
            holder.thumbnail.setImageBitmap(bitmap);
        } else {
            holder.thumbnail.setImageResource(Drawables.thumbnail_placeholder);
        }
        return holder.getRootView();
    }

    View bindAttachmentOnly(View convertView, ViewGroup parent, Boolean attachmentOnly) {
        SwitchHolder holder = holder(SwitchHolder.class, inflater, convertView, parent);
        // The listener goes only after the state is set, so binding does not count as a change.
        holder.attachmentOnly.setOnCheckedChangeListener(null);
        // The Boolean is unboxed here; buildRows always stores the job's flag.
        holder.attachmentOnly.setChecked(attachmentOnly);
        holder.attachmentOnly.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> {
            // Turning the switch on drops the cover page and its three field rows at the rebuild;
            // turning it off brings them back.
            job.faxAttachmentOnly = checked;
            saveJob();
            notifyDataSetChanged();
        });
        return holder.getRootView();
    }

    View bindCoverPage(View convertView, ViewGroup parent, CoverPageRecord record) {
        ValueHolder holder = holder(ValueHolder.class, inflater, convertView, parent);
        holder.label.setText(StringIds.coverPageLabel);
        // Null when no cover page matched, see findCoverPage.
        holder.value.setText(record != null ? record.name : context.getString(R.string.compose_cover_page_none));
        holder.getRootView().setOnClickListener(v -> chooseCoverPage());
        return holder.getRootView();
    }

    View bindCoverField(View convertView, ViewGroup parent, final CoverField field) {
        ValueHolder holder = holder(ValueHolder.class, inflater, convertView, parent);
        holder.label.setText(field.label);
        // A null field shows as an empty text.
        holder.value.setText(field.get(job));
        holder.getRootView().setOnClickListener(v -> editCoverField(field));
        return holder.getRootView();
    }

    View bindSchedule(View convertView, ViewGroup parent) {
        ValueHolder holder = holder(ValueHolder.class, inflater, convertView, parent);
        holder.label.setText(StringIds.scheduledAtLabel);
        // All three must hold: a schedule that is enabled but has no date still reads as send now.
        boolean scheduled = job.enableSchedule != null && job.enableSchedule && job.scheduleDate != null;
        holder.value.setText(scheduled ? DateUtil.formatDateTime(context, job.scheduleDate) : context.getString(R.string.compose_send_now));
        holder.getRootView().setOnClickListener(v -> schedule());
        return holder.getRootView();
    }

    /**
     * The number dialog, filled with the recipient. A number and name that another recipient of
     * the job already has are refused.
     */
    void editRecipient(final FaxRecipient recipient) {
        PhoneNumberDialog dialog = new PhoneNumberDialog(host, numberParser);
        dialog.setInitialText(recipient.name);
        dialog.setNumber(recipient.number);
        dialog.setListener(new KeyValueCallback() {
            @Override
            public void onPair(String number, String name) {
                FaxRecipient changed = new FaxRecipient();
                changed.number = number;
                changed.name = name;
                // This check comes first, so an unchanged recipient is neither saved nor refused
                // for matching itself.
                if (changed.equals(recipient)) {
                    return;
                }
                if (job.getRecipients().contains(changed)) {
                    // The alert has an empty title.
                    Dialogs.showAlert(context, "", context.getString(StringIds.NUMBER_EXISTS));
                    return;
                }
                // The existing record is changed in place and saved, so its place in the job's
                // list stays.
                recipient.number = number;
                recipient.name = name;
                AccountManager.database.executeTransaction(session -> recipient.save(session));
                notifyDataSetChanged();
            }

            @Override
            public void onKeyValues(ArrayList<KeyValue> keyValues) {
                // Several contacts picked from the dialog: the first replaces this recipient.
                if (!keyValues.isEmpty()) {
                    // Only the first pair is used; any further picks are dropped, and an empty
                    // list changes nothing.
                    onPair(keyValues.get(0).key, keyValues.get(0).value);
                }
            }
        });
        dialog.show();
    }

    void removeRecipient(final FaxRecipient recipient) {
        // Removed from the job's list in memory and deleted from the database; both must happen,
        // or the rebuild or the next load would still show it.
        job.getRecipients().remove(recipient);
        AccountManager.database.executeTransaction(session -> recipient.delete(session));
        // Edit mode ends with the last recipient, since there is nothing left to edit.
        if (job.getRecipients().isEmpty()) {
            // With no recipients left the header also loses its action, so Done could no longer be
            // pressed.
            editMode = false;
        }
        notifyDataSetChanged();
    }

    /**
     * The cover page screen, on the job's cover page; the page chosen there becomes the job's.
     */
    void chooseCoverPage() {
        host.startForResult(new ActivityResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // Only a confirmed result that carries an id changes the job; a cancel leaves the
                // cover page as it was.
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("cover_page_id")) {
                    job.coverPageId = data.getStringExtra("cover_page_id");
                    saveJob();
                    notifyDataSetChanged();
                }
            }

            @Override
            public Intent getIntent() {
                Intent intent = new Intent(context, ScreenSlideActivity.class);
                // The current id is passed even when null, so the screen can open on the job's
                // page.
                intent.putExtra("cover_page_id", job.coverPageId);
                return intent;
            }
        });
    }

    void editCoverField(final CoverField field) {
        String label = context.getString(field.label);
        // The label serves as title and hint, the current value fills the field, and the check
        // passed in accepts every text, so an empty entry is stored too.
        Dialogs.createTextInputDialog(context, label, "", label, field.get(job), text -> true, new Dialogs.DialogCallback() {
            @Override
            public boolean shouldDismiss() {
                // The dialog closes on confirm.
                return true;
            }

            @Override
            public void onConfirm(AlertDialog dialog, String text) {
                field.set(job, text);
                saveJob();
                notifyDataSetChanged();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
            }
        });
    }

    /**
     * The schedule screen, on the job's schedule; what it returns becomes the job's.
     */
    void schedule() {
        host.startForResult(new ActivityResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Extras missing from the result give false and null, which bindSchedule shows
                    // as send now.
                    job.enableSchedule = data.getBooleanExtra("enable_schedule", false);
                    job.scheduleDate = (Date) data.getSerializableExtra("schedule_date");
                    saveJob();
                    notifyDataSetChanged();
                }
            }

            @Override
            public Intent getIntent() {
                Intent intent = new Intent(context, ScheduleActivity.class);
                // A null flag is passed as false.
                intent.putExtra("enable_schedule", job.enableSchedule != null && job.enableSchedule);
                if (job.scheduleDate != null) {
                    // Left out when there is no date, so the schedule screen gets no date extra.
                    intent.putExtra("schedule_date", job.scheduleDate);
                }
                return intent;
            }
        });
    }

    /**
     * The view types, by ordinal; the compose screen reads them with RowType.values().
     */
    public enum RowType {
        /**
         * The order is the view type numbering: moving or inserting a constant renumbers the types
         * the compose screen reads.
         */
        Header,
        RECIPIENT,
        ADD_RECIPIENT,
        Import_CSV,
        Document,
        Add_DOCUMENT,
        ATTACHMENT_ONLY,
        COVER_PAGE,
        COVER_FIELD,
        SCHEDULE
    }

    /**
     * The cover page's text fields: who the fax is from, its subject and its message.
     */
    enum CoverField {
        FROM(R.string.compose_cover_from),
        SUBJECT(R.string.compose_cover_subject),
        MESSAGE(R.string.compose_cover_message);

        /**
         * A string resource id, used both as the row's label and as the dialog's title.
         */
        final int label;

        CoverField(int label) {
            this.label = label;
        }

        /**
         * MESSAGE takes the default branch and reads the job's body.
         */
        String get(FaxJob job) {
            switch (this) {
                case FROM:
                    return job.from;
                case SUBJECT:
                    return job.subject;
                default:
                    return job.body;
            }
        }

        /**
         * Mirrors get: each constant writes the same field it reads.
         */
        void set(FaxJob job, String text) {
            switch (this) {
                case FROM:
                    job.from = text;
                    break;
                case SUBJECT:
                    job.subject = text;
                    break;
                default:
                    job.body = text;
                    break;
            }
        }
    }

    static class HeaderItem {
        final String text;
        /**
         * Null hides the header's button; the listener may be null as well.
         */
        final String action;
        final View.OnClickListener listener;

        HeaderItem(String text, String action, View.OnClickListener listener) {
            this.text = text;
            this.action = action;
            this.listener = listener;
        }
    }

    static class ActionItem {
        /**
         * A drawable resource id.
         */
        final int icon;
        final String text;

        ActionItem(int icon, String text) {
            this.icon = icon;
            this.text = text;
        }
    }

    public static class HeaderHolder extends ViewHolderFactory {
        public static final int LAYOUT = R.layout.compose_header_item;
        final TextView title;
        final TextView action;

        public HeaderHolder(View root) {
            super(root);
            title = (TextView) root.findViewById(R.id.header_title);
            action = (TextView) root.findViewById(R.id.header_action);
        }
    }

    public static class RecipientHolder extends ViewHolderFactory {
        /**
         * Each holder names its layout in LAYOUT and finds its views once, when its root is first
         * inflated.
         */
        public static final int LAYOUT = R.layout.compose_recipient_item;
        final TextView name;
        final TextView number;
        final TextView price;
        /**
         * Visible only in edit mode, see bindRecipient.
         */
        final Button remove;

        public RecipientHolder(View root) {
            super(root);
            name = (TextView) root.findViewById(R.id.recipient_name);
            number = (TextView) root.findViewById(R.id.recipient_number);
            price = (TextView) root.findViewById(R.id.recipient_price);
            remove = (Button) root.findViewById(R.id.recipient_remove);
        }
    }

    public static class ActionHolder extends ViewHolderFactory {
        public static final int LAYOUT = R.layout.compose_action_item;
        final ImageView icon;
        final TextView text;

        public ActionHolder(View root) {
            super(root);
            icon = (ImageView) root.findViewById(R.id.action_icon);
            text = (TextView) root.findViewById(R.id.action_text);
        }
    }

    public static class DocumentHolder extends ViewHolderFactory {
        public static final int LAYOUT = R.layout.compose_document_item;
        final ImageView thumbnail;
        final TextView name;
        final TextView pages;

        public DocumentHolder(View root) {
            super(root);
            thumbnail = (ImageView) root.findViewById(R.id.document_thumbnail);
            name = (TextView) root.findViewById(R.id.document_name);
            pages = (TextView) root.findViewById(R.id.document_pages);
        }
    }

    public static class SwitchHolder extends ViewHolderFactory {
        public static final int LAYOUT = R.layout.compose_switch_item;
        /**
         * The attachment-only flag of the job.
         */
        final Switch attachmentOnly;

        public SwitchHolder(View root) {
            super(root);
            attachmentOnly = (Switch) root.findViewById(R.id.attachment_only_switch);
        }
    }

    public static class ValueHolder extends ViewHolderFactory {
        /**
         * Shared by the cover page, cover field and schedule rows, each filling the label and the
         * value.
         */
        public static final int LAYOUT = R.layout.compose_value_item;
        final TextView label;
        final TextView value;

        public ValueHolder(View root) {
            super(root);
            label = (TextView) root.findViewById(R.id.value_label);
            value = (TextView) root.findViewById(R.id.value_text);
        }
    }
}
