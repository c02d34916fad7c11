/*
 * Static helpers for fax jobs and their send flow. The helpers compute a job's cost, list and look
 * up stored jobs, format recipient strings, and delete a job's files. sendFaxJob runs four steps
 * in order: it queries prices, checks and saves the job, requests a job UID through createJobUid,
 * and calls submitNewJob. submitNewJob marks the job pending, uploads it with uploadFilesAsync and
 * passes the upload result to SendResultMapper. SendJobSubscriber gets the final job or error on
 * the main thread. The priceLoaded flag, shared with that subscriber, tells whether the failure
 * came after a job UID was obtained.
 */
package com.gartaza.faxlib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.gartaza.faxlib.Api.ApiCallback;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.CoverPageRecord;
import com.gartaza.faxlib.Api.CreateJobUidTask;
import com.gartaza.faxlib.Api.FaxDataLoader;
import com.gartaza.faxlib.Api.JobCreateResult;
import com.gartaza.faxlib.Api.JobUidRequest;
import com.gartaza.faxlib.Api.JobUidResult;
import com.gartaza.faxlib.Api.PriceQueryResult;
import com.gartaza.faxlib.Api.PriceEntry;
import com.gartaza.faxlib.Api.ProgressDialogLogger;
import com.gartaza.faxlib.Api.UploadFilesRequest;
import com.gartaza.faxlib.db.Attachment;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import app.fax.AccountManager;
import app.fax.AttachmentUtils;
import app.fax.CountryCodeResolver;
import app.fax.CreditEntryUtil;
import app.fax.Dialogs;
import app.fax.FaxUserUtils;
import app.fax.NetworkException;
import app.fax.ByteSizeFormatter;
import app.fax.PhoneNumbers;
import app.fax.PriceQueryCallback;
import app.fax.ErrorCodeException;
import app.fax.db.EFaxUser;
import app.fax.db.FaxJob;
import app.fax.db.FaxJobColumns;
import app.fax.db.FaxRecipient;
import app.fax2.AccountInfo;
import app.fax2.AmountMismatchException;
import app.fax2.FaxDatabase;
import app.fax2.ProgressHudFactory;
import app.fax2.StringIds;

import app.fax.phone.PrefixSplitResult;

import java.io.File;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import androidx.core.util.Pair;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FaxJobUtils {

    /**
     * Package-visible logger, also used by SaveErrorHandler, SendJobSubscriber and
     * UpdateSuccessHandler.
     */
    static final Logger log = LoggerFactory.getLogger("FaxJobUtils");
    /**
     * DBFlow database for FaxDatabase, shared with SentJobSubscriber and SendJobSubscriber for
     * their transactions. It is resolved when the class is first loaded, so FlowManager must
     * already be set up by then.
     */
    static DatabaseDefinition database = FlowManager.getDatabase(FaxDatabase.class);
    static final String className = FaxJobUtils.class.getSimpleName();

    /**
     * Sums, over all recipients, the recipient's price per page times the job-wide page count. A
     * recipient with no price entry adds zero. For example, two recipients priced 0.10 and 0.25 on
     * a 3-page job give 0.30 + 0.75 = 1.05. The result depends on faxJob.pages, which sendFaxJob
     * updates before calling this.
     */
    public static BigDecimal totalCost(FaxJob faxJob, CountryCodeResolver countryCodeResolver)
    {
        BigDecimal sum = BigDecimal.ZERO;
        for(FaxRecipient recipient : faxJob.getRecipients()) {
            BigDecimal costPerPage = BigDecimal.ZERO;
            PriceEntry entry = CreditEntryUtil.findPriceEntry(recipient.number, countryCodeResolver);
            if(entry != null)
                costPerPage = entry.getPrice();
            sum = sum.add(costPerPage.multiply(BigDecimal.valueOf(faxJob.pages)));
        }
        return sum;
    }


    /**
     * Wraps the callback-based CreateJobUidTask in an Observable, and each subscription starts a
     * new task. On success it emits the one result and completes; on failure it signals the
     * result's error, or a generic exception when that error is null. Events are emitted on
     * whichever thread the task calls back on.
     */
    public static Observable<ApiResult<JobUidResult>> createJobUid(final Context context, final JobUidRequest jobUidRequest)
    {
        return Observable.create(new ObservableOnSubscribe<ApiResult<JobUidResult>>() {
            @Override
            public void subscribe(final ObservableEmitter<ApiResult<JobUidResult>> emitter) throws Exception {

                ProgressDialogLogger logger = new ProgressDialogLogger("createJobUIDTaskObservable");
                CreateJobUidTask createJobUidTask = new CreateJobUidTask(context, logger);

                createJobUidTask.setCallback(new ApiCallback<JobUidResult>() {
                    @Override
                    public void onResult(ApiResult<JobUidResult> result) {

                        if (!result.isSuccess()) {
                            Exception e = result.getError();
                            if (e != null){
                                emitter.onError(e);
                            } else {
                                emitter.onError(new Exception("createJobUID failed!"));
                            }
                            emitter.onComplete();
                        } else {
                            emitter.onNext(result);
                            emitter.onComplete();
                        }
                    }
                });

                createJobUidTask.execute(jobUidRequest);
            }
        });
    }

    /**
     * Marks the job as pending and not completed, stamps it with the current time, and stores it
     * before the upload starts. The upload's ApiResult is then turned into the final FaxJob
     * emission by SendResultMapper.
     */
    public static Observable<FaxJob> submitNewJob(final Context context, FaxJob faxJob, final PriceQueryResult priceQueryResult) {

        return Observable.just(faxJob).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).flatMap(new Function<FaxJob, ObservableSource<ApiResult<JobCreateResult>>>() {
            @Override
            public ObservableSource<ApiResult<JobCreateResult>> apply(FaxJob faxJob) throws Exception {
                // These fields are written before the upload, so the stored row shows the pending
                // state while the request is in flight.
                faxJob.completed = false;
                faxJob.createdAt = new Date();
                faxJob.status = "Pending";
                AccountManager.database.executeTransaction(new ITransaction() {
                    public void execute(DatabaseWrapper session)  {
                        faxJob.update(session);
                    }
                });

                // The upload Observable always emits its ApiResult, so a failed upload also
                // reaches SendResultMapper, which decides between error status and a stream error.
                return uploadFilesAsync(context, faxJob, priceQueryResult);
            }
        }).flatMap(new SendResultMapper(faxJob, context));
    }

    /**
     * Unlike createJobUid, this emits the ApiResult whether or not the upload succeeded and never
     * calls onError itself. The price data is handed to the request so the upload can use it.
     */
    public static Observable<ApiResult<JobCreateResult>> uploadFilesAsync(Context context, final FaxJob faxJob, final PriceQueryResult priceQueryResult)
    {
        return Observable.create(new ObservableOnSubscribe<ApiResult<JobCreateResult>>() {
            @Override
            public void subscribe(final ObservableEmitter<ApiResult<JobCreateResult>> emitter) throws Exception {
                ProgressDialogLogger logger = new ProgressDialogLogger("createUploadFilesTaskObservable");
                UploadFilesRequest uploadFilesRequest = new UploadFilesRequest(context,  logger, priceQueryResult);
                uploadFilesRequest.setCallback(new ApiCallback<JobCreateResult>() {
                    @Override
                    public void onResult(ApiResult<JobCreateResult> result) {
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                });

                uploadFilesRequest.execute(faxJob);
            }
        });
    }

    /**
     * Writes the job with insert inside a DBFlow transaction on the calling thread.
     */
    public static void saveJob(final FaxJob job)
    {
        database.executeTransaction(new ITransaction()  {
            @Override
            public void execute(DatabaseWrapper session) {
                job.insert(session);
            }
        });
    }

    /**
     * Every stored job, newest creation date first.
     */
    public static List<FaxJob> listAllJobs()
    {
        return new Select()
                .from(FaxJob.class)
                .orderBy(OrderBy.fromProperty(FaxJobColumns.createDateColumn).descending()).queryList();
    }

    /**
     * Only jobs whose status column is exactly "Draft", newest first.
     */
    public static List<FaxJob> listDraftJobs()
    {
        return new Select()
                .from(FaxJob.class)
                .where(FaxJobColumns.statusColumn.is("Draft"))
                .orderBy(OrderBy.fromProperty(FaxJobColumns.createDateColumn).descending())
                .queryList();
    }

    /**
     * Matches on the server job UID column, not the local id, and returns null when no row
     * matches.
     */
    public static FaxJob findJobByUid(final String uid)
    {
        return new Select()
                .from(FaxJob.class)
                .where(FaxJobColumns.jobIdColumn.eq(uid))
                .querySingle();
    }

    /**
     * Binds recipients to a single string value
     * @param recipients list of recipients
     * @return single recipient string
     */
    public static String joinRecipients(List<FaxRecipient> recipients)
    {
        // Each recipient is shown by name, or by the number in international format when the name
        // is null or empty. Entries are joined with commas. For example, recipients ("Ann", n1)
        // and ("", n2) give "Ann,<n2 formatted>", and an empty list gives "".
        StringBuffer buffer = new StringBuffer();
        if (recipients.size() > 0)
        {
            for (FaxRecipient recipient : recipients)
            {
                String curNumber = PhoneNumbers.formatInternational(recipient.number);
                String strName = recipient.name;
                if (strName== null || strName.equals(""))
                    buffer.append(curNumber);
                else
                    buffer.append(recipient.name);

                buffer.append(",");
            }

            // Drops the comma added after the last entry; this is only reached when at least one
            // entry was appended.
            buffer.setLength(buffer.length() - 1);
        }

        return buffer.toString();
    }

    /**
     * Like joinRecipients, but the length check runs before each further recipient is appended, so
     * the result can exceed nLen by one whole entry plus "...". Example with nLen 5: "Alice," has
     * length 6, and the next recipient sees 6 > 5, so the code appends "...," and stops; trimming
     * gives "Alice,...". The first recipient is always added, even when nLen is zero or negative.
     */
    public static String joinRecipientsLimited(List<FaxRecipient> recipients, int nLen)
    {
        StringBuffer buffer = new StringBuffer();
        if (recipients.size() > 0)
        {
            for (FaxRecipient recipient : recipients)
            {
                // The ellipsis only appears when another recipient is still left after the limit
                // is passed. A single long entry ends without it.
                if (buffer.length() > 0 && buffer.length() > nLen) {
                    buffer.append("...");
                    buffer.append(",");
                    break;
                }
                String curNumber = PhoneNumbers.formatInternational(recipient.number);
                String strName = recipient.name;
                if (strName== null || strName.equals(""))
                    buffer.append(curNumber);
                else
                    buffer.append(recipient.name);

                buffer.append(",");
            }

            buffer.setLength(buffer.length() - 1);
        }

        return buffer.toString();
    }

    /**
     * Initializes FaxJob cover page to existing on server
     * or removes it
     * @param activity source activity
     * @param faxJob target fax job
     * @param coverPages server side cover pages
     */
    public static void showCoverPage(Activity activity, final FaxJob faxJob, List<CoverPageRecord> coverPages) {

        // coverPageId must be non-null here. For a cover-page job with an id, only a matching
        // server record rebuilds the cover file; when none matches, the existing cover page is
        // left as is.
        if (!faxJob.faxAttachmentOnly && !faxJob.coverPageId.isEmpty()) {

            Collection<CoverPageRecord> filtered =
                    Collections2.filter(coverPages, new Predicate<CoverPageRecord>() {
                        @Override
                        public boolean apply(CoverPageRecord coverPageRecord) {
                            return faxJob.coverPageId.equals(coverPageRecord.id);
                        }
                    });

            if (filtered.size() > 0) {
                // If several records share the id, the first one in filter order is used.
                CoverPageRecord coverPageRecord = filtered.toArray(new CoverPageRecord[filtered.size()])[0];
                File coverPage = FaxDataLoader.getCoverPageFile(activity, coverPageRecord);
                AttachmentUtils.createCoverPage(activity, faxJob, coverPage);
            }
        } else {
            // Attachment-only jobs and jobs without a cover page id lose any stored cover page.
            AttachmentUtils.deleteCoverPage(activity, faxJob);
        }

    }

    /**
     * Removes only files on disk: the job's attachment folder, each attachment's source and
     * preview file, and the cover page. No database row is touched.
     */
    public static void deleteJob(Context context, FaxJob faxJob)
    {
        // remove attachment files from filesystem
        AttachmentUtils.deleteAttachmentFolder(context, faxJob.id);

        // delete source file and preview file for attachments
        for(Attachment attachment : faxJob.getAttachments())
        {
            deleteAttachmentFiles(context ,attachment);
        }

        // clean cover page file
        AttachmentUtils.deleteCoverPage(context, faxJob);
    }

    /**
     * Both names are resolved against the app's private files directory. Missing files are
     * skipped, and the result of delete() is not checked.
     */
    public static void deleteAttachmentFiles(Context context, Attachment attachment)
    {
        String sourceFileName = AttachmentUtils.getAttachmentFileName(attachment);
        String previewFileName = AttachmentUtils.getAttachmentPngName(attachment);

        File sourceFile = new File(context.getFilesDir(), sourceFileName);
        if(sourceFile.exists())  sourceFile.delete();

        File previewFile = new File(context.getFilesDir(), previewFileName);
        if(previewFile.exists()) previewFile.delete();
    }

    /**
     * Without a stored user it shows a message and returns before any work starts. Otherwise the
     * steps are price query, validation and local save, job UID request, then submitNewJob. The
     * HUD is shown on subscription and dismissed when the stream ends, and SendJobSubscriber
     * handles the result.
     */
    public static void sendFaxJob(final Activity activity, final FaxJob faxJob, final SendListener sendListener) {

        final EFaxUser user = FaxUserUtils.loadUser();

        if(user == null) {
            Dialogs.showMessage(activity, StringIds.userNotFound);
            return;
        }

        final KProgressHUD hud =
                ProgressHudFactory.createSpinnerWithMessage(activity, AccountManager.getInstance().getStringOrEmpty(StringIds.sendingJob));

        // Set to true only when the final submit step is reached, which means a job UID exists.
        // SendJobSubscriber reads it to choose between showing a NetworkException directly and
        // querying the server for the job state.
        final AtomicBoolean priceLoaded = new AtomicBoolean(false);

        // Step 1: fetch current prices and pair them with the job, because later steps need both.
        Observable.just(faxJob).observeOn(Schedulers.io()).flatMap(new Function<FaxJob, ObservableSource<Pair<FaxJob, PriceQueryResult>>>() {
            @Override
            public ObservableSource<Pair<FaxJob, PriceQueryResult>> apply(final FaxJob faxJob) throws Exception {
                return Observable.create(new ObservableOnSubscribe<Pair<FaxJob, PriceQueryResult>>() {
                    public void subscribe(final ObservableEmitter<Pair<FaxJob, PriceQueryResult>> emitter) throws Exception {
                        ProgressDialogLogger logger = new ProgressDialogLogger("loadCreditEntryDataAsync");
                        CreditEntryUtil.queryPrice(activity, new PriceQueryCallback() {
                            @Override
                            public void onPriceQueryResult(Boolean result, PriceQueryResult priceQueryResult) {
                                Log.d("abc", String.format("success: %b", result));
                                if (result) {
                                    log.debug("query price success");
                                    emitter.onNext(new Pair<FaxJob, PriceQueryResult>(faxJob, priceQueryResult));
                                    emitter.onComplete();
                                } else {
                                    // A NetworkException raised here arrives while priceLoaded is
                                    // still false, so the subscriber just shows this text.
                                    emitter.onError(new NetworkException(activity.getString(StringIds.requestFailed)));
                                }
                            }
                        }, logger);

                    }
                });
            }
        }).observeOn(Schedulers.io()).map(new Function<Pair<FaxJob, PriceQueryResult>, Pair<FaxJob, PriceQueryResult>>() {
            // Step 2: local checks run in order, and the first failure ends the send. Surviving
            // jobs are stored and their cover page is refreshed.
            @Override
            public Pair<FaxJob, PriceQueryResult> apply(Pair<FaxJob, PriceQueryResult> faxJobPriceQueryResultPair) throws Exception {

                log.debug(String.format("check faxjob thread id: %d", Thread.currentThread().getId()));

                // The resolver built from the fetched prices is used both to normalise recipient
                // numbers and to price them.
                final CountryCodeResolver countryCodeResolver = new CountryCodeResolver(faxJobPriceQueryResultPair.second);

                // check job scheduled date
                FaxJob faxJob = faxJobPriceQueryResultPair.first;

                // Code 2000 is what SendJobSubscriber.onError turns into a yes/no dialog that
                // resends with scheduling off.
                if(faxJob.enableSchedule!= null) {
                    if (faxJob.enableSchedule && faxJob.scheduleDate != null) {
                        Date now = new Date();
                        if (now.after(faxJob.scheduleDate)) {
                            throw new ErrorCodeException(activity.getString(StringIds.scheduleTimePassed), 2000);
                        }
                    }
                }

                if(faxJob.getRecipients().size() == 0){
                    throw new NetworkException(activity.getString(StringIds.noRecipients));
                }

                // Each number is replaced by the number part from splitNumberPrefix. An invalid
                // number aborts the send, even though earlier recipients in the list have already
                // been rewritten in memory; nothing is saved until the transaction below.
                for(FaxRecipient recipient : faxJob.getRecipients()) {
                    PrefixSplitResult prefixResult = countryCodeResolver.splitNumberPrefix(recipient.number);
                    if(prefixResult.isValid()) {
                        recipient.number = prefixResult.getNumber();
                    } else {
                        throw new NetworkException(activity.getString(StringIds.invalidRecipientNumber));
                    }
                }

                // a cover page job needs a sender, an attachment-only job needs attachments
                if(!faxJob.faxAttachmentOnly) {
                    // A job with a cover page needs a non-null, non-blank sender; an
                    // attachment-only job needs at least one attachment instead.
                    if (faxJob.from.trim().isEmpty()) {
                        throw new NetworkException(activity.getString(StringIds.fromRequired));
                    }
                } else {
                    if (faxJob.getAttachments().size() == 0) {
                        throw new NetworkException(activity.getString(StringIds.noAttachments));
                    }
                }

                // Once any attachment reports zero or fewer pages, totalPages becomes -1 and stays
                // there. For example, attachments of 2 and 3 pages plus the cover give 6. If one
                // attachment's count is unknown, the total is -1, or 0 with the cover, so
                // faxJob.pages keeps its earlier value.
                int totalFileSize = 0;
                int totalPages = 0;
                for(Attachment attachment : faxJob.getAttachments())
                {
                    totalFileSize += attachment.size;
                    if(totalPages != -1) {
                        if(attachment.pages > 0) {
                            totalPages += attachment.pages;
                        }  else {
                            totalPages = -1;
                        }
                    }
                }

                if(!faxJob.faxAttachmentOnly) {
                    totalPages += 1;  // cover page
                }

                if(totalPages > 0) {
                    faxJob.pages = totalPages;
                }

                // 30 MB limit for all attachments
                if (totalFileSize > 31457280L) {
                    // The message shows the attachments' total size and the limit, both formatted
                    // for display.
                    String message = AccountManager.getInstance().getFormattedStringOrRaw(StringIds.attachmentsTooLarge,
                            ByteSizeFormatter.formatFileSize(totalFileSize),
                            ByteSizeFormatter.formatFileSize(31457280L));
                    throw new NetworkException(message);
                }

                log.debug(String.format("send faxjob thread id: %d", Thread.currentThread().getId()));
                // The cost is computed after pages were updated, so it reflects the page count
                // found above.
                BigDecimal costTotal = totalCost(faxJob, countryCodeResolver);
                BigDecimal accountBalance = BigDecimal.ZERO;
                BigDecimal creditBalance = BigDecimal.ZERO;
                BigDecimal freePagesAvailable = BigDecimal.ZERO;

                // The available amount is credits plus free pages, each parsed from its string,
                // with null or empty strings counted as zero. Example: credits "5.00" and free
                // pages "2" give 7.00; a cost of 7.50 raises AmountMismatchException, and the
                // subscriber shows the amount dialog. A non-numeric string makes the BigDecimal
                // constructor throw.
                if (user.getCredits() != null && !user.getCredits().isEmpty()) {
                    creditBalance = new BigDecimal(user.getCredits());
                }

                if (user.getFreePagesAvailable() != null && !user.getFreePagesAvailable().isEmpty()) {
                    freePagesAvailable = new BigDecimal(user.getFreePagesAvailable());
                }

                accountBalance = accountBalance.add(creditBalance).add(freePagesAvailable);


                if (accountBalance.compareTo(costTotal) < 0) {
                    throw new AmountMismatchException(costTotal, accountBalance);
                }

                log.debug(String.format("save faxjob thread id: %d", Thread.currentThread().getId()));

                // Recipients (now with normalised numbers), attachments and the job are written in
                // one transaction before any job is created on the server.
                log.debug("save faxjob - begin");

                // save to database before send
                database.executeTransaction(new ITransaction()  {
                    @Override
                    public void execute(DatabaseWrapper tx) {
                        for (FaxRecipient recipient : faxJob.getRecipients()) {
                            recipient.save(tx);
                        }

                        for (Attachment attachment : faxJob.getAttachments()) {
                            attachment.save(tx);
                        }

                        faxJob.update(tx);
                    }
                });

                log.debug("save faxjob - end");

                // The cover page is only refreshed when the cached account has a cover page list;
                // otherwise the job's cover file is left unchanged.
                AccountInfo accountInfo = AccountManager.getInstance().getCachedUser();
                if(accountInfo != null && accountInfo.getCoverPages() != null) {
                    if(accountInfo.getCoverPages().coverPages != null) {
                        showCoverPage(activity, faxJob, accountInfo.getCoverPages().coverPages);
                    }
                }

                // The same pair moves on; the job inside it was changed in place.
                return faxJobPriceQueryResultPair;

            }
        }).observeOn(Schedulers.io()).flatMap(new Function<Pair<FaxJob, PriceQueryResult>, ObservableSource<Pair<FaxJob, PriceQueryResult>>>(){
            // Step 3: request a server job UID, using the local job id as the reference, and store
            // it on the job before the submit step.
            @Override
            public ObservableSource<Pair<FaxJob, PriceQueryResult>> apply(final Pair<FaxJob, PriceQueryResult> faxJobPriceQueryResultPair) throws Exception {

                return Observable.create(new ObservableOnSubscribe<Pair<FaxJob, PriceQueryResult>>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Pair<FaxJob, PriceQueryResult>> emitter) throws Exception {

                        JobUidRequest jobUidRequest = new JobUidRequest();
                        jobUidRequest.userId = user.getUserId();
                        jobUidRequest.refJobUid = faxJobPriceQueryResultPair.first.id;

                        // The inner Observable runs on the task's callback thread and forwards
                        // success or error to this step's emitter.
                        createJobUid(activity, jobUidRequest).subscribe(new Consumer<ApiResult<JobUidResult>>() {
                            @Override
                            public void accept(ApiResult<JobUidResult> uidResult) throws Exception {
                                if (!uidResult.isSuccess()) {
                                    Exception e = uidResult.getError();
                                    if (e != null){
                                        emitter.onError(e);
                                    } else {
                                        new Exception("create JobUID Failed!");
                                        emitter.onError(e);
                                    }
                                    return;
                                }
                                faxJobPriceQueryResultPair.first.jobUid = uidResult.getResult().jobUid;
                                emitter.onNext(faxJobPriceQueryResultPair);
                                emitter.onComplete();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable error) throws Exception {
                                // A failed request ends the send with its error.
                                emitter.onError(error);
                            }
                        });
                    }
                });
            }
        }).observeOn(Schedulers.io()).flatMap(new Function<Pair<FaxJob, PriceQueryResult>, ObservableSource<FaxJob>>() {
            // Step 4: from here on, any error comes from the upload or the saving of its result,
            // so priceLoaded is set first.
            @Override
            public ObservableSource<FaxJob> apply(final Pair<FaxJob, PriceQueryResult> faxJobPriceQueryResultPair) throws Exception {

                priceLoaded.set(true);

                return submitNewJob(activity, faxJobPriceQueryResultPair.first, faxJobPriceQueryResultPair.second);

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).doOnSubscribe(new Consumer<Disposable>() {
            // The HUD appears when the chain is subscribed.
            @Override
            public void accept(Disposable disposable) throws Exception {
                hud.show();
            }
        }).doFinally(new Action() {
            // Runs on completion, error or disposal, and only touches the HUD while the activity
            // is still alive.
            @Override
            public void run() throws Exception {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    hud.dismiss();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SendJobSubscriber(activity, sendListener, faxJob, priceLoaded, user, hud));
    }

    /**
     * Callback interface for several actions of sending job process
     */
    public interface SendListener {

        /**
         * Called when the user chooses to send the job again
         */
        void onRetry();

        /**
         * Called from the amount dialog's add-credits button in SendJobSubscriber.
         */
        void onCancel();

    }

}
