/*
 * Feeds a ListView with the detail screen of one fax job: a flat list of typed rows (headers,
 * status, key-value facts, cover page, recipients, documents, buttons) built from the job, each
 * drawn by the renderer registered for its row type. The constructor registers renderers and
 * builds rows, and updateJob, notifyDataSetChanged and notifyDataSetInvalidated repeat both steps,
 * so the rows follow the current job field. getItemViewType turns a row's RowType into its
 * ordinal, and getView maps that ordinal back to the matching renderer. Button rows carry
 * listeners that cancel the job on the server and store the cancel time, export a transmission
 * report or cover page as PDF, copy the recipients into a favourite group, or delete the job and
 * finish the hosting Activity.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gartaza.faxlib.Api.ApiCallback;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.CancelInfo;
import com.gartaza.faxlib.Api.CoverPageRecord;
import com.gartaza.faxlib.Api.CoverPagesResponse;
import com.gartaza.faxlib.Api.FaxDataLoader;
import com.gartaza.faxlib.Api.HudProgressHandler;
import com.gartaza.faxlib.Api.JobCancelTask;
import com.gartaza.faxlib.Api.UserJobIds;
import com.gartaza.faxlib.CreateFaxJobActivity;
import com.gartaza.faxlib.FaxJobUtils;
import com.gartaza.faxlib.activities.FaxJobDetailActivity;
import com.gartaza.faxlib.activities.RecipientDetailsActivity;
import com.gartaza.faxlib.activities.ScreenSlideActivity;
import com.gartaza.faxlib.db.Attachment;
import com.gartaza.faxlib.db.Favourite;
import com.gartaza.faxlib.db.GroupMember;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import app.binding.ViewHolderFactory;

import viewholder.CenterButtonViewHolder;
import viewholder.CoverPageViewHolder;
import viewholder.FaxJobStatusViewHolder;
import viewholder.DocumentViewHolder;
import viewholder.HeaderViewHolder;
import viewholder.ItemRenderer;
import viewholder.KeyValueViewHolder;
import viewholder.RecipientViewHolder;
import viewholder.ButtonViewHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.fax.AccountManager;
import app.fax.AttachmentUtils;
import app.fax.CountryCodeResolver;
import app.fax.DateUtil;
import app.fax.Dialogs;
import app.fax.FaxHtmlReport;
import app.fax.FaxUserUtils;
import app.fax.JobStatus;
import app.fax.JobStatusCounts;
import app.fax.JobStatusHelper;
import app.fax.PhoneNumbers;
import app.fax.WebPdfGenerator;

import app.fax2.AccountInfo;
import app.fax2.DrawableIds;
import app.fax2.ErrorMessageExtractor;
import app.fax2.FaxDatabase;
import app.fax2.PositionedItem;
import app.fax2.StringIds;

import app.fax.db.EFaxUser;
import app.fax.db.FaxJob;
import app.fax.db.FaxRecipient;
import io.reactivex.disposables.CompositeDisposable;
import com.google.common.io.CharStreams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FaxJobDetailAdapter extends BaseAdapter {
    static final Logger LOG = LoggerFactory.getLogger(FaxJobDetailAdapter.class);
    /**
     * The job being shown, replaced by updateJob. Row listeners and renderers read this field when
     * they are clicked or bound, so they act on the latest job rather than the one present when
     * the row was built.
     */
    FaxJob job;
    Context context;
    LayoutInflater inflater;
    /**
     * One renderer per RowType. registerRenderers fills all eight, and calling it again replaces
     * entries by key, so the size that getViewTypeCount reports stays at eight.
     */
    HashMap<RowType, ItemRenderer> renderers = new HashMap();
    /**
     * Set only after a cancellation has been saved locally; exposed through isCancelled.
     */
    boolean cancelled;
    /**
     * Cover page list from the server; when it is null the cover page edit button does nothing.
     */
    CoverPagesResponse coverPages;
    /**
     * Each row pairs its RowType with the object its renderer expects: a HeaderItem, a
     * PositionedItem, a CenterButtonItem, a ButtonItem, a label/value Pair of strings, a
     * FaxRecipient, an Attachment, or null for the cover page row.
     */
    ArrayList<Pair<RowType, Object>> rows = new ArrayList<>();
    /**
     * Passed to WebPdfGenerator with each PDF export.
     */
    private CompositeDisposable disposables;

    /**
     * The context is cast to Activity by the delete button and to FaxJobDetailActivity by the
     * status row's details tap, so those actions need that kind of host.
     */
    public FaxJobDetailAdapter(Context ctx, FaxJob job, CoverPagesResponse coverPagesResponse, CompositeDisposable disposables) {
        this.job = job;
        this.context = ctx;
        this.coverPages = coverPagesResponse;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.disposables = disposables;
        registerRenderers();
        buildRows();
    }

    /**
     * Rebuilds the whole row list from the current job, in display order. Example: a completed job
     * with two recipients, one attachment and a cover page gives a header, status, created-at,
     * reference when set, scheduled-at, finished-at when completedOn is set, cover page yes, cover
     * detail, a recipients header with count 2, two recipient rows, a documents header with count
     * 1, one document, a blank header, then the report, favourites and delete buttons.
     */
    public void buildRows() {
        // Cleared first because this runs again on every update and notification; without it the
        // rows would be appended once more each time.
        rows.clear();
        rows.add(new Pair(RowType.Header, new HeaderItem(AccountManager.getInstance().getStringOrEmpty(StringIds.jobInfoHeader), 0, false)));
        JobStatus jobState = JobStatusCounts.getJobState(this.job);
        // The status row carries the job state, the recipient count and the number of recipients
        // not sent.
        rows.add(new Pair(RowType.FAXJOB_STATUS, new PositionedItem(jobState, job.getRecipients().size(), JobStatusCounts.countNotSent(job))));
        // A cancel row appears only for a job that is neither completed nor in SubmitError. Once
        // cancelledAt is set it becomes a disabled label instead of the button.
        if (jobState != JobStatus.SubmitError && !Boolean.TRUE.equals(job.completed)) {
            if (job.cancelledAt != null) {
                // The empty listener is never attached, because CenterButtonRenderer clears the
                // listener when enabled is false.
                rows.add(new Pair(RowType.SIMPLER_CENTER_BUTTON, new CenterButtonItem(context.getString(StringIds.jobCancelledLabel), false, (v) -> {
                })));
            } else {
                rows.add(new Pair(RowType.SIMPLER_CENTER_BUTTON, new CenterButtonItem(context.getString(StringIds.cancelJobButton), true, (v) -> {
                    // Nothing is sent until the user confirms; the second listener makes No do
                    // nothing.
                    Dialogs.showChoiceDialog(context, "", context.getString(StringIds.cancelJobConfirmMessage), Dialogs.DialogButtons.YES_NO, (dialog, which) ->
                            {
                                LOG.debug(String.format("going to cancel faxJob: %s", job.jobUid));
                                EFaxUser faxUser = FaxUserUtils.loadUser();
                                // The server call needs the job's uid together with the id of the
                                // locally stored user.
                                UserJobIds jobIds = new UserJobIds();
                                jobIds.jobId = job.jobUid;
                                jobIds.userId = faxUser.getUserId();
                                HudProgressHandler progress = new HudProgressHandler(this.context, context.getString(StringIds.cancellingJobMessage));
                                JobCancelTask jobCancelTask = new JobCancelTask(context, progress);
                                // Runs when the server answers. On failure the extracted error
                                // message is shown and the local job is left unchanged.
                                jobCancelTask.setCallback(new ApiCallback<CancelInfo>() {
                                    @Override
                                    public void onResult(ApiResult<CancelInfo> result) {
                                        if (!result.isSuccess()) {
                                            LOG.error(String.format("failed to cancel faxJob: %s", job.jobUid));
                                            String message = ErrorMessageExtractor.getErrorMessage(result.getError());
                                            LOG.error(String.format("error: %s", message));
                                            Dialogs.showAlert(context, "", message);
                                            return;
                                        }
                                        LOG.error(String.format("Successfully canceled fax job: %s", job.jobUid));
                                        // The server's cancel time, in unix seconds, is written to
                                        // the job and saved in an async database transaction. Only
                                        // after that save succeeds is the adapter rebuilt, so the
                                        // cancel button turns into the cancelled label.
                                        Transaction dbTask = FlowManager.getDatabase(FaxDatabase.class)
                                                .beginTransactionAsync((DatabaseWrapper session) -> {
                                                            job.cancelledAt = DateUtil.fromUnixSeconds(result.getResult().cancelOn);
                                                            job.save(session);
                                                        }
                                                ).success(new Transaction.Success() {
                                                    @Override
                                                    public void onSuccess(Transaction transaction) {
                                                        // updateJob rebuilds the rows with cancelledAt now
                                                        // set, and notifyDataSetChanged redraws the list and
                                                        // rebuilds them once more.
                                                        updateJob(job);
                                                        cancelled = true;
                                                        notifyDataSetChanged();
                                                        progress.dismiss();
                                                    }
                                                })
                                                .error(new Transaction.Error() {
                                                    @Override
                                                    public void onError(Transaction transaction, Throwable throwable) {
                                                        LOG.error(throwable.getMessage());
                                                        progress.dismiss();
                                                    }
                                                }).build();

                                        // The progress HUD starts here and is dismissed in both
                                        // the success and the error callback of the transaction.
                                        progress.onStart();
                                        dbTask.execute();
                                    }
                                });
                                jobCancelTask.execute(jobIds);
                            }, (dialog, which) -> {
                            }
                    );
                })));
            }

        }
        // Key-value rows hold a Pair of label and value strings for KeyValueRenderer.
        rows.add(new Pair(RowType.SIMPLE_KEY_VALUE_PAIR, new Pair(AccountManager.getInstance().getStringOrEmpty(StringIds.createdAtLabel), DateUtil.formatDateTime(context, job.createdAt))));
        if (job.reference != null && !job.reference.isEmpty()) {
            rows.add(new Pair(RowType.SIMPLE_KEY_VALUE_PAIR, new Pair(AccountManager.getInstance().getStringOrEmpty(StringIds.referenceLabel), job.reference)));
        }
        // A null enableSchedule counts as not scheduled. The scheduled-at row is always added; it
        // shows the no-value string when the job is not scheduled or has no schedule date.
        boolean scheduled = job.enableSchedule != null ? job.enableSchedule : false;
        if (scheduled && job.scheduleDate != null) {
            rows.add(new Pair(RowType.SIMPLE_KEY_VALUE_PAIR, new Pair(context.getString(StringIds.scheduledAtLabel), DateUtil.formatDateTime(context, job.scheduleDate))));
        } else {
            rows.add(new Pair(RowType.SIMPLE_KEY_VALUE_PAIR, new Pair(context.getString(StringIds.scheduledAtLabel), context.getString(StringIds.noValue))));
        }
        // Sent-at shows only for an unfinished, unscheduled job that has a sent time. Finished-at
        // shows only for a completed job with a completion time whose state is not SubmitError.
        if (!Boolean.TRUE.equals(job.completed)) {
            if (!scheduled && job.sentAt != null) {
                rows.add(new Pair(RowType.SIMPLE_KEY_VALUE_PAIR, new Pair(AccountManager.getInstance().getStringOrEmpty(StringIds.sentAtLabel),
                        DateUtil.formatDateTime(context, job.sentAt))));
            }
        } else if (job.completedOn != null) {
            if (jobState != JobStatus.SubmitError) {
                rows.add(new Pair(RowType.SIMPLE_KEY_VALUE_PAIR, new Pair(AccountManager.getInstance().getStringOrEmpty(StringIds.finishedAtLabel),
                        DateUtil.formatDateTime(context, job.completedOn))));
            }
        }
        // The cover page flag reads yes when the job is not attachment-only. In that case the
        // cover detail row follows with a null item, because its renderer reads the job directly.
        rows.add(
                new Pair(RowType.SIMPLE_KEY_VALUE_PAIR,
                        new Pair(context.getString(StringIds.coverPageLabel), !job.faxAttachmentOnly ? context.getString(StringIds.yesValue) : context.getString(StringIds.noValue)))
        );
        if (!job.faxAttachmentOnly) {
            rows.add(new Pair(RowType.COVER_PAGE_DETAIL, null));
        }

        // The recipients header is always added with its count visible, even for zero recipients.
        // The documents section below is skipped when there are no attachments.
        rows.add(
                new Pair(RowType.Header, new HeaderItem(AccountManager.getInstance().getStringOrEmpty(StringIds.recipientsHeader), job.getRecipients().size(), true))
        );
        for (int i = 0; i < job.getRecipients().size(); i++) {
            rows.add(new Pair(RowType.RECIPIENT, job.getRecipients().get(i)));
        }
        if (job.getAttachments().size() > 0) {
            rows.add(new Pair(RowType.Header, new HeaderItem(AccountManager.getInstance().getStringOrEmpty(StringIds.documentsHeader), job.getAttachments().size(), true)));
            for (int i = 0; i < job.getAttachments().size(); i++) {
                rows.add(new Pair(RowType.Document, job.getAttachments().get(i)));
            }
        }
        // A blank header with a hidden count separates the lists from the action buttons.
        rows.add(new Pair(RowType.Header, new HeaderItem("", 0, false)));


        // The transmission report is offered only for completed jobs. On tap the report HTML is
        // built from the job and turned into a PDF named after the report title, with the job
        // reference passed along.
        if (Boolean.TRUE.equals(job.completed)) {
            rows.add(new Pair(RowType.SIMPLER_BUTTON, new ButtonItem(AccountManager.getInstance().getStringOrEmpty(StringIds.transmissionReportTitle), Color.BLUE, (v) -> {
                String html = FaxHtmlReport.buildFaxReportHtml(context, job);
                String documentName = context.getString(StringIds.transmissionReportTitle);
                WebPdfGenerator.generatePdf(disposables,context, html, documentName, "FaxTransmissionReport", job.reference);
            })));
        }

        // Asks for a name, then saves a new favourite group that holds a copy of each recipient's
        // name and number.
        rows.add(new Pair(RowType.SIMPLER_BUTTON, new ButtonItem(AccountManager.getInstance().getStringOrEmpty(StringIds.addToFavouritesButton), Color.BLUE, (v) -> {

            LOG.debug("add to favorite...");


            String dialogTitle = AccountManager.getInstance().getStringOrEmpty(StringIds.favouriteNameDialogTitle);
            String hint = AccountManager.getInstance().getStringOrEmpty(StringIds.favouriteNameHint);
            String defaultButtonTitle = AccountManager.getInstance().getStringOrEmpty(StringIds.favouriteNameSaveButton);

            Dialogs.createTextInputDialog(context, dialogTitle, hint, defaultButtonTitle, "", new Dialogs.TextValidator() {
                @Override
                public boolean isValid(String text) {
                    // Accepts names shorter than 255 characters, so 254 is the longest; an empty
                    // name also passes.
                    return text.length() < 255;
                }
            }, new Dialogs.DialogCallback() {
                @Override
                public boolean shouldDismiss() {
                    return true;
                }

                @Override
                public void onConfirm(AlertDialog dialog, String text) {
                    try {
                        Favourite favourite = new Favourite();
                        favourite.title = text;

                        // The favourite is saved in its own transaction before the members are
                        // built, and each member points at it through setFavourite.
                        AccountManager.database.executeTransaction(new ITransaction() {
                            @Override
                            public void execute(DatabaseWrapper session) {
                                favourite.save(session);
                            }
                        });

                        // copy recipients into new group
                        ArrayList<GroupMember> members = new ArrayList<>();
                        for (FaxRecipient recipient : job.getRecipients()) {
                            GroupMember groupMember = new GroupMember();
                            groupMember.setFavourite(favourite);
                            groupMember.name = recipient.name;
                            groupMember.phoneNumber = recipient.number;
                            groupMember.addedDate = new Date();
                            members.add(groupMember);
                        }
                        // All members are stored in one batch save transaction. The
                        // added-to-favourites message appears only when both saves finish without
                        // throwing, because any exception skips it.
                        FastStoreModelTransaction tx = FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(GroupMember.class))
                                .addAll(members).build();

                        AccountManager.database.executeTransaction(tx);

                        Dialogs.showAlert(context, "", AccountManager.getInstance().getStringOrEmpty(StringIds.addedToFavouritesMessage));
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onCancel(AlertDialog dialog) {

                }
            });


        })));

        rows.add(new Pair(RowType.SIMPLER_BUTTON, new ButtonItem(AccountManager.getInstance().getStringOrEmpty(StringIds.deleteButton), Color.RED, (v) -> {
            LOG.debug("delete click..");
            String deleteMessage = context.getString(StringIds.deleteJobConfirmMessage);
            String activeJobDeleteMessage = context.getString(StringIds.deleteActiveJobConfirmMessage);
            // Drafts and completed jobs get the plain delete message, and any other job gets the
            // active-job warning. The status compare ignores case, so "draft" or "DRAFT" also
            // count as drafts.
            String message = "Draft".equalsIgnoreCase(job.status) || Boolean.TRUE.equals(job.completed) ? deleteMessage : activeJobDeleteMessage;
            Dialogs.showConfirmDialog(context, "", message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The job's files go, then its row. The context must be an Activity,
                        // because the host is given RESULT_OK and finished.
                        FaxJobUtils.deleteJob(context, job);
                        // If either step throws, setResult and finish are skipped, so the screen
                        // stays open and the error is only logged.
                        AccountManager.database.executeTransaction(session -> job.delete(session));
                        ((Activity) context).setResult(Activity.RESULT_OK);
                        ((Activity) context).finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LOG.error(e.getMessage());
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        })));
    }

    /**
     * Registers one renderer per RowType. Because the map is keyed by type, calls from updateJob
     * and the notify methods replace entries instead of adding new ones. The renderers read job,
     * context and coverPages from the adapter at bind time.
     */
    void registerRenderers() {
        renderers.put(RowType.Header, new HeaderRenderer());
        renderers.put(RowType.SIMPLE_KEY_VALUE_PAIR, new KeyValueRenderer());
        renderers.put(RowType.SIMPLER_CENTER_BUTTON, new CenterButtonRenderer());
        renderers.put(RowType.RECIPIENT, new RecipientRenderer());
        renderers.put(RowType.Document, new DocumentRenderer());
        renderers.put(RowType.SIMPLER_BUTTON, new ButtonRenderer());
        // Shows the job's cover page read-only: a thumbnail decoded from the matching cover page
        // file, plus the subject, body and sender in disabled fields.
        renderers.put(RowType.COVER_PAGE_DETAIL, new ItemRenderer() {
            @Override
            public View bindView(LayoutInflater parentInflater, View convertView, ViewGroup parent, Object value) {
                CoverPageViewHolder item;
                // A fresh view stores its holder as its tag, and a recycled view returns that
                // holder. The cast is sound because the ListView only passes back views of the
                // same view type.
                if (convertView == null) {
                    item = ViewHolderFactory.create(CoverPageViewHolder.class, parentInflater, parent);
                    convertView = item.getRootView();
                    convertView.setTag(item);
                } else {
                    item = (CoverPageViewHolder) convertView.getTag();
                }
                java.io.File coverPageFile = FaxDataLoader.findCoverPageFile(context, coverPages, job.coverPageId);
                item.thumbnail.setImageBitmap(BitmapFactory.decodeFile(coverPageFile.getPath()));
                // Tapping the thumbnail opens the slide screen on this cover page with the
                // readonly extra set.
                item.thumbnail.setOnClickListener((view -> {
                    Intent intent = new Intent(context, ScreenSlideActivity.class);
                    intent.putExtra("cover_page_id", job.coverPageId);
                    intent.putExtra("readonly", true);
                    context.startActivity(intent);
                }));
                item.subject.setText(job.subject);
                item.message.setText(job.body);
                item.sender.setText(job.from);

                // Disabled so the fields only display the job's text.
                item.subject.setEnabled(false);
                item.message.setEnabled(false);
                item.sender.setEnabled(false);

                // Finds the job's cover page record by id, fills its HTML template with the job's
                // data and exports the result as a PDF. It returns silently when there is no cover
                // page list, no matching record or no HTML file.
                item.editButton.setOnClickListener((view -> {
                    if (coverPages == null) {
                        return;
                    }
                    CoverPageRecord coverPageRecord = null;
                    for (CoverPageRecord record : coverPages.coverPages) {
                        if (record.id.equals(job.coverPageId)) {
                            coverPageRecord = record;
                            break;
                        }
                    }
                    if (coverPageRecord == null) {
                        return;
                    }
                    java.io.File file = FaxDataLoader.getCoverPageHtmlFile(context, coverPageRecord);
                    if (file.exists()) {
                        // The template is read as UTF-8 into one string with Guava's CharStreams.
                        // Read errors are printed and no PDF is made.
                        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                            String html = CharStreams.toString(reader);

                            // A resolver is built only from a cached user that has a price;
                            // otherwise null is passed to fillCoverTemplate.
                            CountryCodeResolver priceService = null;
                            AccountInfo accountInfo = AccountManager.getInstance().getCachedUser();
                            if (accountInfo != null && accountInfo.getPrice() != null) {
                                priceService = new CountryCodeResolver(accountInfo.getPrice());
                            }
                            String finalHtml = FaxHtmlReport.fillCoverTemplate(context, priceService, html, job);
                            WebPdfGenerator.generatePdf(disposables,context, finalHtml, context.getString(StringIds.coverPageTitle), "CoverPage", job.reference);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }));
                return convertView;
            }
        });
        {
            // Opaque green used for the all-sent count text.
            final int green = Color.argb(255, 3, 175, 1);
            renderers.put(RowType.FAXJOB_STATUS, new ItemRenderer() {
                @Override
                public View bindView(LayoutInflater layoutInflater, View convertView, ViewGroup parent, Object value) {
                    // The item is the PositionedItem added in buildRows, whose item is the job's
                    // JobStatus.
                    PositionedItem model = (PositionedItem) value;
                    FaxJobStatusViewHolder item;
                    if (convertView == null) {
                        item = ViewHolderFactory.create(FaxJobStatusViewHolder.class, layoutInflater, parent);
                        convertView = item.getRootView();

                        convertView.setTag(item);
                    } else {
                        item = (FaxJobStatusViewHolder) convertView.getTag();
                    }
                    // Details is made visible on every bind because the all-sent branch hides it,
                    // and the view may be recycled.
                    item.details.setVisibility(View.VISIBLE);
                    String titleString = JobStatusCounts.getJobStateLabel(model.getItem());
                    JobStatus state = model.getItem();
                    boolean hideActionButton = true;
                    // Only the Completed state shows the count badge and the action button.
                    // Example: 3 not sent, 2 active and 1 cancelled give the not-sent line, then a
                    // line "-active label: 2" and a line "-cancelled label: 1", all in red. With
                    // no cancelled recipients only the not-sent line shows. With 0 not sent,
                    // details are hidden and the all-sent text shows in green.
                    if (state == JobStatus.Completed) {
                        int notSentCount = JobStatusCounts.countNotSent(job);
                        int activeCount = JobStatusCounts.countActive(job);
                        int cancelledCount = JobStatusCounts.countCancelled(job);
                        if (notSentCount > 0) {
                            String badgeString = AccountManager.getInstance().getFormattedStringOrRaw(StringIds.notSentCountFormat, notSentCount);
                            if (cancelledCount > 0) {
                                badgeString += String.format("\n-%s: %d", AccountManager.getInstance().getStringOrEmpty(StringIds.activeCountLabel), activeCount);
                                badgeString += String.format("\n-%s: %d", AccountManager.getInstance().getStringOrEmpty(StringIds.cancelledCountLabel), cancelledCount);
                            }
                            item.countText.setText(badgeString);
                            item.countText.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
                        } else {
                            item.details.setVisibility(View.GONE);
                            item.countText.setText(AccountManager.getInstance().getFormattedStringOrRaw(StringIds.allSentFormat, model.getPosition()));
                            item.countText.setTextColor(green);
                        }
                        hideActionButton = false;
                    }
                    item.statusText.setText(titleString);
                    // The link icon is hidden by default and shown only when the job has an error
                    // message. Tapping the row then opens an alert with the status title and that
                    // message.
                    item.linkIcon.setVisibility(View.GONE);
                    if (job.errorMessage != null && !job.errorMessage.isEmpty()) {
                        item.linkIcon.setVisibility(View.VISIBLE);
                        item.getRootView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Dialogs.showAlert(context, titleString, job.errorMessage);
                            }
                        });
                    }
                    item.actionButton.setVisibility(hideActionButton ? View.GONE : View.VISIBLE);
                    // Tapping details on a completed job opens the create screen limited to failed
                    // recipients, using request code 1010 so the result returns to the host. The
                    // cast requires the context to be a FaxJobDetailActivity.
                    item.details.setOnClickListener((v) -> {
                        if (Boolean.TRUE.equals(job.completed)) {
                            Intent intent = new Intent(context, CreateFaxJobActivity.class);
                            intent.putExtra("onlyFailedRecipients", true);
                            intent.putExtra("fax_job_id", job.id);
                            ((FaxJobDetailActivity) context).startActivityForResult(intent, 1010);
                        }
                    });
                    return convertView;
                }
            });
        }
    }

    /**
     * True once this adapter has saved a cancellation; neither updateJob nor buildRows resets it.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Swaps in the given job and rebuilds the renderers and rows. It does not notify the list
     * itself; the cancel path calls notifyDataSetChanged right after.
     */
    public synchronized void updateJob(FaxJob job) {
        this.job = job;
        registerRenderers();
        buildRows();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    /**
     * Returns the row's payload, not the pair. A null slot yields a placeholder header, which
     * matches getItemViewType reporting Header for that slot.
     */
    @Override
    public Object getItem(int i) {
        Pair pair = rows.get(i);
        if (pair != null) {
            return pair.second;
        } else {
            return new HeaderItem("Unknow Header", 0, false);
        }
    }

    /**
     * Ids are list positions, so they shift whenever the rows are rebuilt.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The RowType ordinal is the view type. It stays below getViewTypeCount because every RowType
     * has a registered renderer, eight in all.
     */
    @Override
    public int getItemViewType(int position) {
        Pair row = rows.get(position);
        if (row != null) {
            return ((RowType) row.first).ordinal();
        }
        return RowType.Header.ordinal();
    }

    /**
     * Maps the ordinal back to its RowType, then lets that renderer bind the possibly recycled
     * view. Any exception is logged and null is returned.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int type = this.getItemViewType(i);
        Object object = getItem(i);
        RowType rowType = RowType.values()[type];
        try {
            return renderers.get(rowType).bindView(inflater, view, viewGroup, object);
        } catch (Exception ex) {
            LOG.error(ex.getMessage());
            return null;
        }
    }

    @Override
    public int getViewTypeCount() {
        return renderers.size();
    }

    /**
     * Besides notifying observers, re-registers the renderers and rebuilds the rows from the
     * current job.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        registerRenderers();
        buildRows();
    }

    @Override
    public void notifyDataSetInvalidated() {
        // Same rebuild as notifyDataSetChanged, done after the invalidation notice.
        super.notifyDataSetInvalidated();
        registerRenderers();
        buildRows();
    }

    /**
     * Binds a label/value row; the item must be the Pair of two strings that buildRows adds.
     */
    class KeyValueRenderer implements ItemRenderer {
        public View bindView(LayoutInflater layoutInflater, View view, ViewGroup viewGroup, Object object) {
            KeyValueViewHolder item;
            if (view == null) {
                item = ViewHolderFactory.create(KeyValueViewHolder.class, layoutInflater, viewGroup);
                view = item.getRootView();
                view.setTag(item);
            } else {
                item = (KeyValueViewHolder) view.getTag();
            }
            Pair<String, String> pair = (Pair<String, String>) object;
            item.label.setText(pair.first);
            item.value.setText(pair.second);
            return view;
        }
    }

    /**
     * When hidden, the count is set to INVISIBLE rather than GONE, so the header keeps its layout
     * space.
     */
    class HeaderRenderer implements ItemRenderer {
        @Override
        public View bindView(LayoutInflater inflater, View view, ViewGroup viewGroup, Object object) {
            HeaderViewHolder item;
            HeaderItem model = (HeaderItem) object;
            if (view == null) {
                item = ViewHolderFactory.create(HeaderViewHolder.class, inflater, viewGroup);
                view = item.getRootView();
                view.setTag(item);
            } else {
                item = (HeaderViewHolder) view.getTag();
            }
            item.title.setText(model.getText());
            item.count.setText(String.valueOf(model.getCount()));
            if (model.isCountVisible()) {
                item.count.setVisibility(View.VISIBLE);
            } else {
                item.count.setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }

    /**
     * Binds the cancel row in either its active or its cancelled form.
     */
    class CenterButtonRenderer implements ItemRenderer {
        @Override
        public View bindView(LayoutInflater inflater, View view, ViewGroup viewGroup, Object object) {
            CenterButtonViewHolder item;
            if (view == null) {
                item = ViewHolderFactory.create(CenterButtonViewHolder.class, inflater, viewGroup);
                view = item.getRootView();
                view.setTag(item);
            } else {
                item = (CenterButtonViewHolder) view.getTag();
            }
            CenterButtonItem model = (CenterButtonItem) object;
            item.button.setText(model.text);

            // Enabled shows white on red with the row's listener. Disabled shows red on
            // transparent with the listener cleared, so a recycled button cannot keep the cancel
            // action.
            if (model.enabled) {
                item.button.setOnClickListener(model.listener);
                item.button.setTextColor(Color.WHITE);
                item.button.setBackgroundColor(Color.RED);
            } else {
                item.button.setOnClickListener(null);
                item.button.setTextColor(Color.RED);
                item.button.setBackgroundColor(Color.TRANSPARENT);
            }

            return view;
        }
    }

    /**
     * Shows the recipient as "name (number)", or the number alone when the name is empty, next to
     * a status icon. For example, name Office and formatted number N give "Office (N)".
     */
    class RecipientRenderer implements ItemRenderer {
        @Override
        public View bindView(LayoutInflater layoutInflater, View view, ViewGroup viewGroup, Object object) {
            RecipientViewHolder item;
            FaxRecipient model = (FaxRecipient) object;
            if (view == null) {
                item = ViewHolderFactory.create(RecipientViewHolder.class, layoutInflater, viewGroup);
                view = item.getRootView();
                view.setTag(item);
            } else {
                item = (RecipientViewHolder) view.getTag();
            }

            // The stored number is put into international form before display.
            String number = PhoneNumbers.formatInternational(model.number);
            StringBuilder displayName = new StringBuilder();
            final boolean nameEmpty = model.name.equals("");
            if (!nameEmpty) {
                displayName.append(model.name);
                displayName.append(" ");
                displayName.append(String.format("(%s)", number));
            } else {
                displayName.append(String.format("%s", number));
            }
            item.nameView.setText(displayName.toString());
            Drawable drawable = JobStatusHelper.statusIcon(context, model.status);
            item.icon.setImageDrawable(drawable);
            // a tap opens the recipient's details with its status as the list labels it
            view.setOnClickListener(v -> context.startActivity(new Intent(context, RecipientDetailsActivity.class)
                    .putExtra("recipient_id", model.uid).putExtra("recipient_status", app.fax.StatusLabels.statusLabel(model.status))));
            return view;
        }
    }

    class DocumentRenderer implements ItemRenderer {
        @Override
        public View bindView(LayoutInflater layoutInflater, View convertView, ViewGroup parent, Object value) {
            Attachment attachment = (Attachment) value;
            DocumentViewHolder item;
            if (convertView == null) {
                item = ViewHolderFactory.create(DocumentViewHolder.class, layoutInflater, parent);
                // The checkbox and subtitle are hidden only when the holder is created. Recycled
                // views of this type also come from here, so they stay hidden.
                item.checkBox.setVisibility(View.GONE);
                item.subtitleView.setVisibility(View.GONE);
                convertView = item.getRootView();
                convertView.setTag(item);

            } else {
                item = (DocumentViewHolder) convertView.getTag();

            }

            item.titleView.setMaxLines(2);
            item.titleView.setSingleLine(false);
            item.titleView.setText(attachment.name);
            // The page count appears only when it is positive; otherwise it is INVISIBLE so the
            // row keeps its layout.
            if (attachment.pages > 0) {
                item.pagesView.setVisibility(View.VISIBLE);
                item.pagesView.setText(AccountManager.getInstance().getFormattedStringOrRaw(StringIds.pagesFormat, attachment.pages));
            } else {
                item.pagesView.setVisibility(View.INVISIBLE);
            }
            // A rendered PNG of the attachment is used as the thumbnail when it exists on disk;
            // otherwise the placeholder drawable is shown.
            File file = AttachmentUtils.getAttachmentPngFile(context, attachment);
            if (file.exists()) {
                item.thumbnailView.setImageURI(Uri.fromFile(file));
            } else {
                item.thumbnailView.setImageResource(DrawableIds.attachmentPlaceholder);
            }
            return convertView;
        }
    }

    class ButtonRenderer implements ItemRenderer {
        @Override
        public View bindView(LayoutInflater layoutInflater, View view, ViewGroup parent, Object model) {
            ButtonViewHolder item;
            if (view == null) {
                item = ViewHolderFactory.create(ButtonViewHolder.class, layoutInflater, parent);
                view = item.getRootView();
                view.setTag(item);
            } else {
                item = (ButtonViewHolder) view.getTag();
            }
            ButtonItem buttonItem = (ButtonItem) model;
            // Text, color and listener are all reset on each bind, so a recycled view takes the
            // new row's action.
            item.button.setText(buttonItem.text);
            item.button.setTextColor(buttonItem.color);
            item.button.setOnClickListener(buttonItem.listener);
            return view;
        }
    }

    /**
     * Ordinals serve as ListView view types, so the order here fixes each type's number. The count
     * of values must match the renderers registered.
     */
    public static enum RowType {
        Header,
        Document,
        RECIPIENT,
        COVER_PAGE_DETAIL,
        SIMPLE_KEY_VALUE_PAIR,
        FAXJOB_STATUS,
        SIMPLER_BUTTON,
        SIMPLER_CENTER_BUTTON
    }

    /**
     * Header payload: the title, a count and whether that count is shown.
     */
    class HeaderItem {
        String text;
        int count;
        boolean countVisible;

        public HeaderItem(String text, int count, boolean countVisible) {
            this.text = text;
            this.count = count;
            this.countVisible = countVisible;
        }

        public String getText() {
            return text;
        }

        public int getCount() {
            return count;
        }

        public boolean isCountVisible() {
            return countVisible;
        }
    }

    /**
     * Payload for the cancel row; enabled decides whether its listener is attached.
     */
    class CenterButtonItem {
        String text;
        boolean enabled;
        View.OnClickListener listener;

        CenterButtonItem(String text, boolean enabled, View.OnClickListener listener) {
            this.text = text;
            this.enabled = enabled;
            this.listener = listener;
        }
    }

    /**
     * Payload for a full-width action button: its text, text color and click listener.
     */
    class ButtonItem {
        String text;
        View.OnClickListener listener;
        int color;

        ButtonItem(String text, int color, View.OnClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }
    }
}
