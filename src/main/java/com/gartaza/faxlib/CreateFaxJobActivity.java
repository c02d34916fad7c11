/*
 * Runs the screen for composing a fax job. It creates, loads or copies a FaxJob record, lets the
 * user add recipients and PDF or image documents, shows the credit cost, and on exit saves or
 * deletes the job. onCreate picks where the job comes from, then reloadData fetches account info
 * (prices and cover pages) and applyLoadedData hands it to the FaxJobAdapter that drives the list.
 * Documents from the camera, the pickers, share intents and the scanner screens come back through
 * onActivityResult, which routes fixed request codes and handlers registered with startForResult.
 * The faxJob field is shared: the adapter, the Rx pipelines and the database writes all work on
 * that same object, and updateTotalCredits recomputes pages and cost whenever the adapter reports
 * a change.
 */
package com.gartaza.faxlib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.gartaza.faxlib.Api.ApiCallback;
import com.gartaza.faxlib.Api.ApiErrorException;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.CoverPageRecord;
import com.gartaza.faxlib.Api.CoverPagesResponse;
import com.gartaza.faxlib.Api.FaxDataLoader;
import com.gartaza.faxlib.Api.HudProgressHandler;
import com.gartaza.faxlib.Api.PriceEntry;
import com.gartaza.faxlib.Api.UserGetQuotaResult;
import com.gartaza.faxlib.activities.ImportCSVActivity;
import com.gartaza.faxlib.activities.SplashScreenActivity;
import com.gartaza.faxlib.adapters.KeyValue;
import com.gartaza.faxlib.broadcast.MyBroadcastReceiver;
import com.gartaza.faxlib.db.Attachment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.belmeza.scannerlib.CameraActivity;
import com.belmeza.scannerlib.ImagesActivity;
import com.belmeza.scannerlib.PdfActivity;

import app.fax2.AccountInfo;
import app.fax2.ActivityHost;
import app.fax2.ActivityResultHandler;
import app.fax2.ErrorMessageExtractor;
import app.fax2.FaxDatabase;
import app.fax2.FaxJobArguments;
import app.fax2.FaxSettings;
import app.fax2.FileListTask;
import core.IconIds;
import app.fax2.IdRes;
import app.fax2.KeyValueCallback;
import app.fax2.LayoutIds;
import app.fax2.LayoutRes;
import app.fax2.PaperSizes;
import app.fax2.PhoneNumberDialog;
import app.fax2.ProgressHudFactory;
import app.fax2.StringIds;

import app.fax.DependencyInjector;

import app.adapter.FaxJobAdapter;
import app.adapter.IconTextAdapter;

import app.fax.db.EFaxUser;
import app.fax.db.FaxJob;
import app.fax.db.FaxJobColumns;
import app.fax.db.FaxRecipient;

import app.pdf.PdfEngineProvider;

import permissions.PermissionHelper;
import permissions.PermissionRequest;

import app.broadcast.BroadcastCallback;
import app.broadcast.BroadcastHandler;

import app.fax.AccountManager;
import app.fax.AttachmentUtils;
import app.fax.ByteSizeFormatter;
import app.fax.CountryCodeResolver;
import app.fax.CreditEntryUtil;
import app.fax.DecimalUtil;
import app.fax.Dialogs;
import app.fax.FaxUserUtils;
import app.fax.FileAttacher;
import app.fax.FileCleaner;
import app.fax.FileHasher;
import app.fax.FileUtils;
import app.fax.JobStatusHelper;
import app.fax.NetworkException;
import app.fax.OperationResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import androidx.core.util.Pair;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import paper.PaperSize;

/**
 * ActivityHost lets helpers start activities through startForResult and reach this activity
 * through getActivity.
 */
public class CreateFaxJobActivity extends AppCompatActivity implements ActivityHost {

    /**
     * LOG is static so the nested static FullLoadObserver and its listeners can log too; logTag
     * feeds only the platform Log calls.
     */
    static final Logger LOG = LoggerFactory.getLogger("CreateFaxJobActivity");
    private final String logTag = "CreFa";
    ListView faxJobListView;
    FileUtils imagePicker;
    FileUtils pdfPicker;
    FaxJobAdapter adapter;
    /**
     * Handlers registered through startForResult, keyed by request code. SparseArray keeps its
     * keys in ascending order, and startForResult relies on that to find the highest code. An
     * entry is removed once its result has been delivered.
     */
    SparseArray<ActivityResultHandler> pendingCallbacks;
    /**
     * Counter used in the name of each attachment made from a 1003 result. onCreate sets it to 1,
     * and each saved attachment takes the current value and then advances it, so the first is
     * numbered 1 and the next 2. It does not count the attachments a loaded draft already has.
     */
    int documentNumber;
    FloatingActionButton fab;
    TextView totalCreditsText, creditLabelText;
    TextView freeCreditsText;
    TextView creditsText;
    ImageButton helpButton;
    GridLayout inAppGrid;
    PermissionHelper permissionHelper;
    boolean handledShareIntent;
    /**
     * True when onCreate built a fresh FaxJob instead of loading a draft, which includes the copy
     * path. The load-cancel path then deletes that job so no empty draft is left behind.
     */
    boolean isNewDraft;
    /**
     * The job being edited. The adapter holds the same instance, and the recipient, attachment and
     * credit code changes its lists in place. Replacing it must therefore also hand the new object
     * to the adapter, as setFaxJob and the attachment-order result do.
     */
    FaxJob faxJob;
    /**
     * DBFlow definition of FaxDatabase, looked up once when the activity object is constructed. It
     * handles the whole-job saves and the bulk recipient transaction, while single-row saves
     * elsewhere go through AccountManager.database.
     */
    DatabaseDefinition database = FlowManager.getDatabase(FaxDatabase.class);
    /**
     * Built from the price data on the first applyLoadedData and updated in place after that.
     * Until then it is null, and updateTotalCredits does nothing while it is. It is shared with
     * the adapter, the phone number dialog and recipient validation.
     */
    CountryCodeResolver priceList;
    FaxSettings preferences;
    /**
     * The last AccountInfo from reloadData. importCsv reads its price data, so CSV import needs a
     * load to have finished.
     */
    AccountInfo loadedData;
    /**
     * Collects the disposables of the quota refresh, recipient import, PDF import and data loading
     * pipelines. onDestroy disposes them together, so their callbacks stop touching views once the
     * activity is gone.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();


    /**
     * Answers the refresh-quota broadcast by fetching the current user's quota, storing it on an
     * IO thread, and then writing the amounts to the credit text views on the main thread. Errors
     * and completion are ignored, so a failed fetch leaves the old values on screen. The
     * disposable joins subscriptions, and handle reports the broadcast as handled on every call.
     */
    BroadcastHandler<Void> refreshQuotaReceiver = new BroadcastHandler<Void>("com.gartaza.extrafax.refresh_quota") {
        @Override
        protected Void parseExtras(Bundle data) {
            // The refresh broadcast carries no payload, so no extras are read.
            return null;
        }

        @Override
        public boolean handle(Context context, Void data) {
            LOG.debug("BROADCAST_REFRESH_QUOTA");
            EFaxUser user = FaxUserUtils.loadUser();

            Disposable d = FaxDataLoader.getUserQuota(context, user.getUserId())
                    .observeOn(Schedulers.io())
                    .map(userGetQuotaResult -> {
                        // Runs on the IO scheduler because of the observeOn above, which keeps the
                        // quota write off the main thread.
                        FaxUserUtils.saveQuota(userGetQuotaResult);
                        return userGetQuotaResult;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<UserGetQuotaResult>() {
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(UserGetQuotaResult userGetQuotaResult) {
                            // Update UI on main thread
                            freeCreditsText.setText(DecimalUtil.formatAmount(userGetQuotaResult.paidCredits));
                            creditsText.setText(DecimalUtil.formatAmount(userGetQuotaResult.freeCreditsAvailable));
                        }
                    });

            subscriptions.add(d);
            return true;
        }

    };
    /**
     * Takes a ready quota from the "quota" parcelable extra instead of fetching one. A broadcast
     * without that extra gives null, and handle then changes nothing but still returns true.
     */
    BroadcastHandler<UserGetQuotaResult> updateQuotaReceiver = new BroadcastHandler<UserGetQuotaResult>("com.gartaza.extrafax.update_quota") {
        @Override
        protected UserGetQuotaResult parseExtras(Bundle data) {
            if (data != null && data.containsKey("quota")) {
                return (UserGetQuotaResult) data.getParcelable("quota");
            } else {
                return null;
            }
        }

        @Override
        public boolean handle(Context context, UserGetQuotaResult data) {
            LOG.debug("updateQuotaBroadcastHandler");
            if (data != null) {
                // Arguments follow updateCreditDisplay's order: free credits available, then the
                // non-expired total, then the period code that chooses the label.
                updateCreditDisplay(data.freeCreditsAvailable, data.nonExpiredCredits, data.freeCreditsPeriod);
            }

            return true;
        }

    };
    /**
     * Keyed by each handler's action string so MyBroadcastReceiver can dispatch by action. Field
     * initialisers run from top to bottom, so both handlers must be declared above this map.
     * ImmutableMap also rejects a null value or a repeated key when it is built.
     */
    Map<String, BroadcastCallback> receiversByAction = ImmutableMap.<String, BroadcastCallback>builder()
            .put(refreshQuotaReceiver.getAction(), refreshQuotaReceiver)
            .put(updateQuotaReceiver.getAction(), updateQuotaReceiver)
            .build();
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    MyBroadcastReceiver broadcastReceiver = new MyBroadcastReceiver(receiversByAction);
    /**
     * Request code for the in-app screen started by openInApp. Its result only reloads the user
     * and refreshes the credit display.
     */
    final int inAppRequestCode = 1009;
    /**
     * Set in onCreate only when the intent names neither a draft nor a job to copy. After the data
     * loads, it makes the add-document dialog open on its own unless a share intent has already
     * supplied files.
     */
    boolean isNewDraftFlag;


    /**
     * Looks up the credit views and the help button on the given activity, which must already have
     * its content view set, and wires the grid to openInApp. The configured app name decides what
     * is shown. For the three listed names the credit label and its amount are hidden. For the
     * first name the grid is also made invisible, which keeps its space, and its child views are
     * removed.
     */
    void bindViews(Activity activity) {
        totalCreditsText = (TextView) activity.findViewById(IdRes.TOTAL_CREDITS);
        inAppGrid = (GridLayout) activity.findViewById(IdRes.ADD_GRID);
        creditsText = (TextView) activity.findViewById(IdRes.CREDITS);
        creditLabelText = (TextView) activity.findViewById(IdRes.CREDIT_LABEL);
        freeCreditsText = (TextView) activity.findViewById(IdRes.FREE_CREDITS);
        helpButton = (ImageButton) activity.findViewById(IdRes.HELP_BUTTON);

        inAppGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInApp();
            }
        });

        if ("extrafax".equals(FaxLibManager.getInstance().getConfig().getName()) ||
                "snapfax".equals(FaxLibManager.getInstance().getConfig().getName()) ||
                "fax886".equals(FaxLibManager.getInstance().getConfig().getName())) {
            creditLabelText.setVisibility(View.GONE);
            creditsText.setVisibility(View.GONE);
        }

        if ("extrafax".equals(FaxLibManager.getInstance().getConfig().getName())) {
            inAppGrid.setVisibility(View.INVISIBLE);
            inAppGrid.removeAllViewsInLayout();
        }


    }

    /**
     * Creates the list adapter for the current faxJob and price resolver, and recomputes the total
     * cost whenever the adapter reports a change or an invalidation. Because of this, every
     * notifyDataSetChanged elsewhere also refreshes the credit total. faxJob must be set first:
     * onCreate calls this directly, and copyFaxJob calls it only after the copy is saved.
     */
    void setupListView() {
        adapter = new FaxJobAdapter(CreateFaxJobActivity.this, faxJob, null, subscriptions);
        adapter.setNumberParser(priceList);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                updateTotalCredits();
            }

            @Override
            public void onInvalidated() {
                updateTotalCredits();
                super.onInvalidated();
            }
        });
        faxJobListView.setAdapter(adapter);
        faxJobListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int itemViewType = adapter.getItemViewType(position);
                // Maps the view type back to a row kind by enum ordinal, so the adapter's
                // getItemViewType must return RowType ordinals.
                FaxJobAdapter.RowType rowType = FaxJobAdapter.RowType.values()[itemViewType];
                switch (rowType) {

                    case ADD_RECIPIENT:
                        showAddRecipientDialog();
                        break;
                    case Add_DOCUMENT:
                        showAddDocumentDialog();
                        break;
                    case Import_CSV:
                        importCsv();
                        break;
                    case Document:
                        // Only PDF attachments open the viewer, in viewer mode and with the
                        // attachment's colour flag; tapping any other document row does nothing.
                        // The viewer's result comes back under 1003, the same code the camera and
                        // image screens use.
                        Attachment item = (Attachment) adapter.getItem(position);
                        File file = AttachmentUtils.getAttachmentFile(getBaseContext(), item);
                        if (AttachmentUtils.isPdfFile(file.getAbsolutePath())) {
                            Intent intent = new Intent(CreateFaxJobActivity.this, PdfActivity.class);
                            intent.putExtra("pdf", file.getAbsolutePath());
                            intent.putExtra("isDetect", false);
                            intent.putExtra("isExtStorage", false)
                            ;
                            intent.putExtra("isUseAsViewer", true);
                            intent.putExtra("isBlackAndWhite", item.blackAndWhite);
                            startActivityForResult(intent, 1003);
                        }
                        break;
                }

            }
        });
    }

    /**
     * Single-row DBFlow query by job id. querySingle gives null when no row matches, which
     * copyFaxJob checks for.
     */
    FaxJob loadFaxJob(String faxJobId) {
        return new Select().from(FaxJob.class).where(FaxJobColumns.idColumn.eq(faxJobId)).querySingle();
    }

    public void reloadFaxJobById(String faxJobId) {
        LOG.debug("reloadFaxJobById");
        setFaxJob(loadFaxJob(faxJobId));
    }

    /**
     * Swaps the job in both the activity and the adapter so the two keep pointing at the same
     * object; the adapter must already exist.
     */
    private void setFaxJob(FaxJob faxJobParam) {
        LOG.debug("reloadFaxJob");
        faxJob = faxJobParam;
        adapter.setFaxJob(faxJobParam);
    }

    /**
     * Applies a finished account load: it stores the result, refreshes the credit display from the
     * stored user, and creates or updates the price resolver. When the job has no cover page yet,
     * the first one in the response becomes the default, so a job that already has an id keeps it.
     * The adapter update and the total recalculation come last, once the resolver exists.
     */
    private void applyLoadedData(AccountInfo data) {
        loadedData = data;
        updateCreditControl(FaxUserUtils.loadUser());


        if (priceList == null) {
            priceList = new CountryCodeResolver(data.getPrice());
        } else {
            priceList.setQueryResult(data.getPrice());
        }

        CoverPagesResponse account = data.getCoverPages();

        String uid = faxJob.coverPageId;
        // A null or empty id counts as unset. A null or empty cover page list leaves it unset.
        if (uid == null || uid.isEmpty()) {
            List<CoverPageRecord> coverPageList = account.coverPages;
            if (coverPageList != null && coverPageList.size() > 0) {
                faxJob.coverPageId = account.coverPages.get(0).id;
            }
        }

        adapter.setNumberParser(priceList);
        adapter.setCoverPages(account);
        adapter.notifyDataSetChanged();
        updateTotalCredits();
    }

    /**
     * Returns false, and copies nothing, when the job no longer exists; onCreate then sets up the
     * list itself.
     */
    private boolean copyFaxJob(String faxJobId, final boolean onlyFailedRecipients) {
        // The copy runs off the main thread behind a wait HUD. Each attachment gets a new record
        // with a fresh uuid and its own copied file and thumbnail, the content fields are carried
        // over, the recipients are duplicated, and the job is saved in one transaction. The
        // main-thread step then sets up the list and loads the data, which is why onCreate returns
        // early when this returns true. The copy fills the activity's own faxJob.
        final FaxJob oldFaxJob = loadFaxJob(faxJobId);
        if (oldFaxJob == null) {
            return false;
        }

        final HudProgressHandler hud = new HudProgressHandler(this, AccountManager.getInstance().getStringOrEmpty(StringIds.PLEASE_WAIT));
        hud.onStart();


        Observable.just(oldFaxJob)
        .subscribeOn(Schedulers.newThread())
        .observeOn(Schedulers.newThread())
        .map(new Function<FaxJob, FaxJob>() {
            @Override
            public FaxJob apply(FaxJob oldFaxJob) throws Exception {
                for (final Attachment a : oldFaxJob.getAttachments()) {
                    Attachment newAtt = new Attachment();
                    newAtt.uuid = UUID.randomUUID().toString();
                    newAtt.name = a.name;
                    newAtt.pages = a.pages;
                    newAtt.checkSum = a.checkSum;
                    newAtt.blackAndWhite = a.blackAndWhite;
                    newAtt.size = a.size;
                    // The new record belongs to the activity's job, and its files are located by
                    // the new uuid. The copies therefore land under new names and the old files
                    // stay where they are.
                    newAtt.setFaxJob(faxJob);
                    File oldAttachmentFile = AttachmentUtils.getAttachmentFile(getBaseContext(), a);
                    File newAttachmentFile = AttachmentUtils.getAttachmentFile(getBaseContext(), newAtt);

                    File oldThumbnailFile = AttachmentUtils.getAttachmentPngFile(getBaseContext(), a);
                    File newThumbnailFile = AttachmentUtils.getAttachmentPngFile(getBaseContext(), newAtt);

                    // A copy is made only when the source exists and the target does not;
                    // otherwise the case is only logged. The new record is added to the job below
                    // either way.
                    if (oldAttachmentFile.exists() && !newAttachmentFile.exists()) {
                        if (AttachmentUtils.copyFile(oldAttachmentFile, newAttachmentFile)) {
                            // An old record with size 0 has its size filled in from the file
                            // length and is saved again, and the copy takes the same size. The
                            // size total and the duplicate check then see a real byte count.
                            if (a.size == 0) {
                                a.size = oldAttachmentFile.length();
                                AccountManager.database.executeTransaction(new ITransaction() {
                                    @Override
                                    public void execute(DatabaseWrapper session) {
                                        a.save(session);
                                    }
                                });
                                newAtt.size = a.size;
                            }
                        } else {
                            LOG.error("Cannot copy attachment file!");
                        }
                    } else {
                        LOG.error("oldAttachmentFile not exists or newAttachmentFile not exists");
                    }

                    if (oldThumbnailFile.exists() && !newThumbnailFile.exists()) {
                        boolean copied = AttachmentUtils.copyFile(oldThumbnailFile, newThumbnailFile);
                        if (!copied) {
                            LOG.error("Cannot copy thumbnail file!");
                        }
                    }

                    faxJob.getAttachments().add(newAtt);
                }

                faxJob.faxAttachmentOnly = oldFaxJob.faxAttachmentOnly;
                faxJob.coverPageId = oldFaxJob.coverPageId;
                // Subject, body and sender are copied only when the old job also had a cover page.
                // An attachment-only job leaves the new job's own values in place.
                if (!oldFaxJob.faxAttachmentOnly) {
                    faxJob.subject = oldFaxJob.subject;
                    faxJob.body = oldFaxJob.body;
                    faxJob.from = oldFaxJob.from;
                }

                for (FaxRecipient recipient : oldFaxJob.getRecipients()) {
                    // With onlyFailedRecipients set, recipients already counted as sent are
                    // skipped; otherwise every recipient is copied. Example: three recipients with
                    // one sent give two copies.
                    if (onlyFailedRecipients && JobStatusHelper.isSent(recipient)) {
                        continue;
                    }

                    FaxRecipient faxRecipient = new FaxRecipient();
                    faxRecipient.uid = UUID.randomUUID().toString();
                    faxRecipient.name = recipient.name;
                    faxRecipient.number = recipient.number;
                    faxRecipient.setFaxJob(faxJob);
                    faxJob.getRecipients().add(faxRecipient);
                }
                return faxJob;
            }
        }).map(new Function<FaxJob, FaxJob>() {
            @Override
            public FaxJob apply(final FaxJob job) throws Exception {
                LOG.debug("create fax job begin save");
                // Saves the filled job in one transaction on the worker thread. This finishes
                // before the main-thread step sets up the list that reads the job.
                database.executeTransaction(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper session) {
                        job.save(session);
                    }
                });
                LOG.debug("create fax job after save");
                return job;
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<FaxJob>() {
            @Override
            public void accept(FaxJob copiedJob) throws Exception {
                hud.dismiss();
                setupListView();
                // The same post-load steps as onCreate's own path, except that a cancelled load
                // just finishes the activity and leaves the copied job saved.
                reloadData(false, new ReloadCallback<AccountInfo>() {
                    @Override
                    public void onLoaded(AccountInfo accountInfo) {
                        applyLoadedData(accountInfo);
                        handledShareIntent = handleShareIntent(getIntent());
                        if (isNewDraftFlag && !handledShareIntent) {
                            showAddDocumentDialog();
                        }
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
            }
        });


        return true;
    }

    @Override
    public synchronized int startForResult(ActivityResultHandler handler) {
        if (handler.getIntent() == null) {
            LOG.error("intent is null");
            return -1;
        }
        // The request code is one above the highest pending one, so the first one gets 0.
        // The same monitor is held by the lookup in onActivityResult, so registering and removing
        // cannot interleave. Returns -1 and starts nothing when the handler has no intent.
        int requestCode = pendingCallbacks.size() == 0 ? 0 : pendingCallbacks.keyAt(pendingCallbacks.size() - 1) + 1;
        Intent intent = handler.getIntent();
        // append suits a key larger than every key already present, which the computation above
        // ensures. Example: with codes 0 and 2 pending the new code is 3; once all are removed,
        // numbering starts again at 0.
        pendingCallbacks.append(requestCode, handler);
        startActivityForResult(intent, requestCode);
        return requestCode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed in a fixed order: the image picker, then the PDF picker (built with
        // codes 1001 and 1004 in onCreate), then handlers registered through startForResult, and
        // only then the fixed codes in the switch below.
        super.onActivityResult(requestCode, resultCode, data);

        if (imagePicker.handleResult(requestCode, resultCode, data, FileUtils.FileType.IMAGE, imageTaskCallback)) {
            return;
        }

        if (pdfPicker.handleResult(requestCode, resultCode, data, FileUtils.FileType.PDF, pdfTaskCallback)) {
            return;
        }

        synchronized (this) {

            // Looked up under the same monitor as startForResult. The handler runs before its
            // entry is removed, so if it calls startForResult again from inside, it gets a code
            // above its own.
            ActivityResultHandler mapped = pendingCallbacks.get(requestCode);
            if (mapped != null) {
                mapped.onActivityResult(resultCode, data);
                pendingCallbacks.remove(requestCode);
                return;
            }
        }

        switch (requestCode) {
            // Result of the camera, the image screen or the PDF viewer. The extras name a finished
            // PDF and its source files. The PDF becomes an attachment of this job, the source
            // files are stored beside it under a job-and-uuid key, and all of them are then
            // deleted from temp storage.
            case 1003:
                if (RESULT_OK == resultCode) {
                    List<File> tempFiles = new ArrayList<>();
                    try {
                        FaxJobArguments arguments = new FaxJobArguments(getBaseContext(), data.getExtras());
                        File tempFile = arguments.getPdfFile();
                        if (tempFile != null) {
                            LOG.debug("pdf file: {}", tempFile.getAbsolutePath());
                            List<File> files = arguments.getFiles();
                            // The source files are queued for deletion before the existence check,
                            // so they are removed even when the PDF is missing.
                            tempFiles.addAll(files);
                            if (tempFile.exists()) {
                                LOG.debug("pdf file exists");
                                tempFiles.add(tempFile);

                                Attachment attachment = AttachmentUtils.addAttachment(getBaseContext(), faxJob, tempFile);
                                FileAttacher.attachFiles(files, tempFile, this, faxJob.id + "_" + attachment.uuid);

                                // The name uses the current counter value and then advances it.
                                // Documents arriving here are always marked black and white.
                                attachment.name = String.format(getBaseContext().getResources().getString(StringIds.ATTACHMENT_NAME_FORMAT), documentNumber++);
                                attachment.blackAndWhite = true;
                                attachment.setFaxJob(faxJob);
                                final Attachment a = attachment;
                                AccountManager.database.executeTransaction(new ITransaction() {
                                    @Override
                                    public void execute(DatabaseWrapper session) {
                                        a.save(session);
                                    }
                                });


                                // The first page is rendered as a thumbnail only when the engine
                                // reports at least one page; an empty string is passed as the
                                // password.
                                if (PdfEngineProvider.getInstance().getEngine().getPageCount(tempFile.getAbsolutePath(), "") > 0) {
                                    AttachmentUtils.saveScaledThumbnail(this, a, PdfEngineProvider.getInstance().getEngine().
                                            renderPage(tempFile.getAbsolutePath(), "", 0));
                                }

                                // Refreshing the adapter also recomputes the total cost through
                                // the observer set up in setupListView. The size check may then
                                // warn about the 30 MiB limit.
                                adapter.notifyDataSetChanged();
                                checkTotalSize();


                            } else {
                                LOG.error("pdf file not exists!");
                            }


                        } else {
                            LOG.error("cannot get the pdf file");
                        }

                    } catch (Exception ex) {
                        LOG.error(ex.getMessage());
                    } finally {
                        // Cleanup runs even after an exception above. Each temp file is deleted
                        // inside its own try, so one failure does not stop the rest, and then the
                        // whole temp directory is emptied.
                        try {
                            for (File f : tempFiles) {
                                try {
                                    if (f.exists()) {
                                        android.util.Log.d(logTag, String.format("delete temp file: %s", f.getAbsoluteFile()));
                                        LOG.debug(String.format("delete temp file: %s", f.getAbsoluteFile()));
                                        f.delete();
                                    }
                                } catch (Exception ex) {
                                    LOG.error(ex.getMessage());
                                }
                            }
                            try {
                                FileCleaner.deleteContents(FileUtils.getTempDir(this));
                            } catch (Exception ex) {
                                LOG.error(ex.getMessage());
                            }
                        } catch (Exception ex) {
                            LOG.error(ex.getMessage());
                        }
                    }
                }

                break;

            // CSV import result. The import screen returns a path to a UTF-8 JSON file holding a
            // list of KeyValue pairs, with the number as key and the name as value. The file is
            // deleted whether or not parsing succeeds. A parse failure leaves the list empty, and
            // addRecipients still runs with it.
            case 1002:
                if (RESULT_OK == resultCode) {
                    ArrayList<KeyValue> collection = new ArrayList<KeyValue>();
                    final String path = data.getStringExtra("numbers_csv_path");
                    File jsonFile = new File(path);
                    try {
                        Gson jsonConverter = new Gson();
                        Type type = new TypeToken<ArrayList<KeyValue>>() {
                        }.getType();
                        collection = jsonConverter.fromJson(new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8")), type);
                    } catch (Exception ex) {
                        LOG.error(ex.getMessage());
                    } finally {
                        if (jsonFile.exists()) {
                            jsonFile.delete();
                        }
                    }

                    addRecipients(collection);
                }
                break;
            // The result code is not checked, so any return from the in-app screen refreshes the
            // credit display from the stored user.
            case inAppRequestCode:
                EFaxUser user = FaxUserUtils.loadUser();
                if (user != null) {
                    updateCreditControl(user);
                }
                break;
            // Reloads the job from the database so an attachment order changed elsewhere shows up,
            // and gives the new instance to the adapter so both stay in step.
            case FaxJobAdapter.ORDER_ATTACHMENT_REQUEST_CODE:
                LOG.debug("ORDER_ATTACHMENT_REQUEST_CODE on activity");
                faxJob = loadFaxJob(faxJob.id);
                adapter.setFaxJob(faxJob);
                break;
        }
    }

    /**
     * Passes the loaded price data to the import screen, so applyLoadedData must have run first.
     * The result comes back under 1002.
     */
    void importCsv() {
        Intent intent = new Intent(CreateFaxJobActivity.this, ImportCSVActivity.class);
        intent.putExtra("PriceQueryResult", loadedData.getPrice());
        startActivityForResult(intent, 1002);
    }

    /**
     * A list from the dialog goes through the bulk addRecipients path, with its progress and
     * summary. A single number and name is checked against the job with List.contains, which
     * relies on FaxRecipient.equals, and is refused with an alert when already present. Otherwise
     * the recipient is added to the job list and saved on its own, and the total and the list are
     * refreshed.
     */
    void showAddRecipientDialog() {
        final PhoneNumberDialog dialog = new PhoneNumberDialog(this, priceList);
        dialog.setListener(new KeyValueCallback() {
            @Override
            public void onKeyValues(ArrayList<KeyValue> keyValues) {
                addRecipients(keyValues);
            }

            @Override
            public void onPair(String number, String name) {
                final FaxRecipient recipient = new FaxRecipient();
                recipient.number = number;
                recipient.name = name;
                recipient.setFaxJob(faxJob);
                if (faxJob.getRecipients().contains(recipient)) {
                    Dialogs.showAlert(CreateFaxJobActivity.this, "", getString(StringIds.NUMBER_EXISTS));
                    return;
                }

                faxJob.getRecipients().add(recipient);
                AccountManager.database.executeTransaction(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper session) {
                        recipient.save(session);
                    }
                });
                updateTotalCredits();
                adapter.notifyDataSetChanged();
            }
        });

        dialog.show();
    }

    /**
     * Adds number/name pairs in bulk. On a background thread it drops pairs already in the job or
     * repeated within the batch, counts the rest as valid or invalid with the price resolver, and
     * saves them in one asynchronous DBFlow transaction. The saved list is appended to the job on
     * the main thread, then the total and the list are refreshed and a count summary is shown.
     * Invalid numbers are still added; they only change the summary.
     */
    synchronized void addRecipients(final ArrayList<KeyValue> recipients) {
        final PublishSubject<Integer> progressSubject = PublishSubject.create();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(StringIds.PLEASE_WAIT);
        progressDialog.setMessage("");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);

        // The dialog is driven through a subject, so background steps can post percentages while
        // only the main thread touches the dialog. It appears on the first value and closes on
        // completion or error. In this method the values are 10 at scan start, 50 after the scan
        // and 90 after the append.
        progressSubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {

            @Override
            public void onComplete() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            @Override
            public void onNext(Integer i) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                progressDialog.setProgress(i);
            }

            @Override
            public void onError(Throwable e) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        new AtomicInteger();
        recipients.size();
        final AtomicInteger duplicateCount = new AtomicInteger(0);
        final AtomicInteger validCount = new AtomicInteger(0);
        final AtomicInteger invalidCount = new AtomicInteger(0);

        Observable.just(recipients).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
                .flatMap(new Function<ArrayList<KeyValue>, ObservableSource<ArrayList<FaxRecipient>>>() {
                    @Override
                    public ObservableSource<ArrayList<FaxRecipient>> apply(final ArrayList<KeyValue> keyValues) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<ArrayList<FaxRecipient>>() {
                            @Override
                            public void subscribe(final ObservableEmitter<ArrayList<FaxRecipient>> emitter) throws Exception {
                                progressSubject.onNext(10);
                                final ArrayList<FaxRecipient> newList = new ArrayList<FaxRecipient>();
                                final HashSet<String> set = new HashSet<String>();
                                for (FaxRecipient r : faxJob.getRecipients()) {
                                    // Duplicates are matched on the trimmed number and name joined
                                    // by a semicolon. Example: an existing recipient " 555 " named
                                    // "Ann" gives "555;Ann", so an incoming key "555" with value
                                    // "Ann " is counted as a duplicate, while the same number
                                    // under another name is not. Each accepted pair is added to
                                    // the set, which also removes repeats within the batch.
                                    set.add(String.format("%s;%s", r.number.trim(), r.name.trim()));
                                }

                                for (KeyValue keyValue : keyValues) {
                                    String value = String.format("%s;%s", keyValue.key.trim(), keyValue.value.trim());
                                    if (set.contains(value)) {
                                        duplicateCount.incrementAndGet();
                                        continue;
                                    }

                                    set.add(value);
                                    final FaxRecipient recipient = new FaxRecipient();
                                    recipient.number = keyValue.key;
                                    recipient.name = keyValue.value;
                                    recipient.setFaxJob(faxJob);
                                    // Validity is judged on the trimmed number alone, by the
                                    // resolver's prefix split; the untrimmed key is what gets
                                    // stored.
                                    if (!priceList.splitNumberPrefix(keyValue.key.trim()).isValid()) {
                                        invalidCount.incrementAndGet();
                                    } else {
                                        validCount.incrementAndGet();
                                    }


                                    newList.add(recipient);
                                }
                                progressSubject.onNext(50);

                                // All new recipients are saved in one batch. The emitter only
                                // finishes when the transaction's success or error callback fires,
                                // so the outer stream waits for the write.
                                FastStoreModelTransaction transaction = FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(FaxRecipient.class)).addAll(newList).build();

                                database.beginTransactionAsync(transaction).success(new Transaction.Success() {
                                    @Override
                                    public void onSuccess(Transaction task) {
                                        emitter.onNext(newList);
                                        emitter.onComplete();
                                    }
                                }).error(new Transaction.Error() {
                                    @Override
                                    public void onError(Transaction task, Throwable error) {
                                        emitter.onError(error);
                                        emitter.onComplete();
                                    }
                                }).build().execute();


                            }
                        });


                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<FaxRecipient>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscriptions.add(d);
                    }

                    @Override
                    public void onNext(ArrayList<FaxRecipient> faxRecipients) {
                        // Recipients join the in-memory job only after the save has succeeded, and
                        // on the main thread, so the adapter sees the batch only once it is
                        // stored.
                        faxJob.getRecipients().addAll(faxRecipients);
                        progressSubject.onNext(90);
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressSubject.onComplete();
                        String message = e.getMessage();
                        // A timeout gets a fixed message in place of the exception text.
                        if (e instanceof TimeoutException) {
                            message = "Process time out";
                        }
                        Dialogs.showSimpleMessage(CreateFaxJobActivity.this, message);
                    }

                    @Override
                    public void onComplete() {
                        updateTotalCredits();
                        adapter.notifyDataSetChanged();
                        progressSubject.onComplete();
                        // The summary is built from the three counters; an empty summary shows no
                        // alert.
                        String summary = JobStatusHelper.buildCountSummary(validCount.get(), duplicateCount.get(), invalidCount.get());
                        if (!summary.isEmpty()) {
                            Dialogs.showAlert(CreateFaxJobActivity.this, "", summary);
                        }
                    }
                });
    }

    /**
     * Options are matched by position, so the string array, the icon array and the switch cases
     * must keep the same order: camera, image file, PDF file. Each choice first asks for the
     * permission it needs and only acts in onGranted.
     */
    void showAddDocumentDialog() {
        String[] options = getResources().getStringArray(LayoutIds.ADD_DOCUMENT_OPTIONS);
        Integer[] icons = new Integer[] { IconIds.CAMERA, IconIds.IMAGE, IconIds.PDF };
        IconTextAdapter optionsAdapter = new IconTextAdapter(this, options, icons);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringIds.ADD_DOCUMENT));
        builder.setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: // camera
                    {
                        String[] permissions = new String[]{Manifest.permission.CAMERA};
                        permissionHelper.request(new PermissionRequest(CreateFaxJobActivity.this, permissions) {
                            @Override
                            public void onGranted() {

                                Intent intent = new Intent(CreateFaxJobActivity.this, CameraActivity.class);
                                // The page size from settings is passed to the camera as width and
                                // height so captures match the fax page; the finished document
                                // comes back under 1003.
                                PaperSize paperSize = PaperSizes.paperSizeByName(preferences.getPageSize());
                                intent.putExtra("pageWidth", paperSize.getWidth());
                                intent.putExtra("pageHeight", paperSize.getHeight());
                                startActivityForResult(intent, 1003);


                            }
                        });


                    }
                    break;

                    case 1: // image file
                    {
                        String extStoragePermission;

                        // From API 33 the media-images permission replaces the broad storage read
                        // permission for picking files.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            extStoragePermission = Manifest.permission.READ_MEDIA_IMAGES;
                        } else {
                            extStoragePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
                        }
                        String[] permissions = new String[]{extStoragePermission};
                        permissionHelper.request(new PermissionRequest(CreateFaxJobActivity.this, permissions) {
                            @Override
                            public void onGranted() {
                                imagePicker.pick("image/*", AccountManager.getInstance().getStringOrEmpty(StringIds.PICK_IMAGE_TITLE), true);
                            }
                        });

                    }
                    break;

                    case 2: // pdf file
                    {
                        String extStoragePermission;

                        // The PDF path asks for the same permission as the image path on each API
                        // level.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            extStoragePermission = Manifest.permission.READ_MEDIA_IMAGES;
                        } else {
                            extStoragePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
                        }

                        String[] permissions = new String[]{extStoragePermission};
                        permissionHelper.request(new PermissionRequest(CreateFaxJobActivity.this, permissions) {
                            @Override
                            public void onGranted() {
                                LOG.debug("going to show file chooser for pdf files");

                                String title = AccountManager.getInstance().getStringOrEmpty(StringIds.PICK_PDF_TITLE);
                                // The PDF picker accepts any MIME type; files that are not PDF are
                                // refused later by processPdfFiles.
                                pdfPicker.pick("*/*", title, false);
                            }
                        });

                    }
                    break;
                }
            }
        });

        builder.show();
    }

    /**
     * Receives the files copied from picked or shared image URIs and sends their paths to the
     * scanner's image screen in colour mode; the result comes back under 1003. An empty result
     * shows a toast, and a failure is only logged.
     */
    ApiCallback<List<Pair<File, String>>> imageTaskCallback = new ApiCallback<List<Pair<File, String>>>() {

        @Override
        public void onResult(ApiResult<List<Pair<File, String>>> result) {
            LOG.debug("image asyn task result: {}", result.isSuccess());
            if (result.isSuccess()) {
                List<String> files = new ArrayList<>();
                for (Pair<File, String> file : result.getResult()) {
                    files.add(file.first.getAbsolutePath());
                }
                if (files.size() > 0) {
                    String[] images = files.toArray(new String[files.size()]);

                    Intent intent = new Intent(CreateFaxJobActivity.this, ImagesActivity.class);
                    intent.putExtra("images", images);
                    intent.putExtra("isBlackAndWhite", false);
                    startActivityForResult(intent, 1003);
                } else {
                    Toast.makeText(CreateFaxJobActivity.this, StringIds.NO_IMAGES, Toast.LENGTH_LONG).show();
                }
            } else if (result.getError() != null) {
                LOG.error(result.getError().getMessage());

            }
        }


    };
    /**
     * Successful PDF copies go to processPdfFiles; a failure is logged and its message shown to
     * the user.
     */
    ApiCallback<List<Pair<File, String>>> pdfTaskCallback = new ApiCallback<List<Pair<File, String>>>() {
        @Override
        public void onResult(ApiResult<List<Pair<File, String>>> result) {
            LOG.debug("pdf asyn task result: {}", result.isSuccess());
            if (result.isSuccess()) {
                processPdfFiles(result.getResult());
            } else if (result.getError() != null) {
                LOG.error(result.getError().getMessage());
                Dialogs.showSimpleMessage(CreateFaxJobActivity.this, result.getError().getMessage());

            }
        }

    };

    /**
     * Imports copied PDF files one after another on a worker thread. Each file is checked as a
     * PDF, unlocked with the user's password when protected, checked for duplicates, then imported
     * as an attachment and saved on the main thread. Locked files the user gives up on are
     * dropped, while any thrown error ends the whole run and shows its message. Completion of the
     * progress subject also runs checkTotalSize.
     */
    synchronized void processPdfFiles(final List<Pair<File, String>> files) {
        final PublishSubject<Integer> progressSubject = PublishSubject.create();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(StringIds.PLEASE_WAIT);
        progressDialog.setMessage("");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);

        progressSubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {

            @Override
            public void onComplete() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                checkTotalSize();
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            @Override
            public void onNext(Integer i) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                progressDialog.setProgress(i);
            }

            @Override
            public void onError(Throwable e) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });


        final AtomicInteger counter = new AtomicInteger();
        // Progress share per file. Example: 4 files give 25, so the imports report 0, 25, 50 and
        // 75. With an empty list the step is infinite, 0 times it is NaN, and the int cast gives
        // 0, so the dialog just shows and closes.
        final double step = 100.0 / files.size();
        getCacheDir();
        Observable.just(files).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
                .concatMapIterable(new Function<List<Pair<File, String>>, Iterable<Pair<File, String>>>() {
                    @Override
                    public Iterable<Pair<File, String>> apply(List<Pair<File, String>> pairs) throws Exception {
                        // Reports the starting progress once, as the list is split into single
                        // files.
                        progressSubject.onNext((int) (counter.get() * step));
                        return pairs;
                    }
                })
                .map(new Function<Pair<File, String>, Pair<Pair<File, String>, Boolean>>() {
                    @Override
                    public Pair<Pair<File, String>, Boolean> apply(final Pair<File, String> fileStringPair) throws Exception {
                        // Keeps current password across retries for this file
                        StringBuilder passwordRef = new StringBuilder();
                        final File file = fileStringPair.first;
                        final String filePath = fileStringPair.second;

                        // The check is given the pair's second string rather than the copied file;
                        // a failure ends the whole run.
                        if (!AttachmentUtils.isPdfFile(filePath)) {
                            throw new NetworkException("Invalid PDF File!");
                        }

                        boolean isProtected = PdfEngineProvider.getInstance().getEngine().isPasswordProtected(fileStringPair.first.getAbsolutePath());
                        LOG.debug("pdf isPasswordProtected: {}", isProtected);

                        if (isProtected) {
                            // Tries the current password, starting with none. On failure it blocks
                            // this worker thread on a semaphore while a password dialog runs on
                            // the UI thread, then loops with what the user entered. The loop ends
                            // by returning an unlocked file, or by breaking out when the user
                            // cancels or the wait is interrupted.
                            while (true) {
                                try {
                                    if (PdfEngineProvider.getInstance().getEngine().openWithPassword(fileStringPair.first.getAbsolutePath(), passwordRef.toString())) {
                                        LOG.debug("opened the file");
                                        // Opened with the current password
                                        if (passwordRef.length() == 0) {
                                            // Opened without a password: keep the original file
                                            return new Pair<>(fileStringPair, Boolean.TRUE);
                                        } else {
                                            // Password protected; remove the password and generate a temp unlocked file
                                            File dir = getCacheDir();
                                            // The unlocked copy goes to the cache directory under
                                            // a random name, and the pair keeps its original
                                            // second string.
                                            File temp = File.createTempFile(UUID.randomUUID().toString(), ".pdf", dir);
                                            if (!PdfEngineProvider.getInstance().getEngine().removePassword(file.getAbsolutePath(), passwordRef.toString(), temp)) {
                                                throw new NetworkException("remove attachment password error!");
                                            }

                                            return new Pair<>(new Pair<>(temp, fileStringPair.second), Boolean.TRUE);
                                        }
                                    }
                                } catch (Exception ex) {
                                    // Wrong or missing password; swallow and prompt user below
                                    LOG.error(ex.getMessage());
                                }

                                // Ask the user for a password
                                final Semaphore waiter = new Semaphore(0);
                                final String title = getString(StringIds.PASSWORD_TITLE);
                                final String message = AccountManager.getInstance().getFormattedStringOrRaw(StringIds.PASSWORD_MESSAGE_FORMAT, fileStringPair.second);
                                CreateFaxJobActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The dialog is pre-filled with the last password tried.
                                        // The validator passed here rejects empty text; onCancel
                                        // clears the password, and the check after the wait treats
                                        // an empty password as a cancel.
                                        Dialogs.createPasswordInputDialog(CreateFaxJobActivity.this, filePath, message, title, passwordRef.toString(), new Dialogs.TextValidator() {
                                            @Override
                                            public boolean isValid(String text) {
                                                return !text.isEmpty();
                                            }
                                        }, new Dialogs.DialogCallback() {

                                            @Override
                                            public boolean shouldDismiss() {
                                                return true;
                                            }

                                            @Override
                                            public void onConfirm(AlertDialog dialog, String value) {
                                                // The builder is shared with the worker thread. It
                                                // is rewritten before release, and release and
                                                // acquire order this write before the worker reads
                                                // it.
                                                passwordRef.setLength(0);
                                                passwordRef.append(value);
                                                waiter.release();
                                            }

                                            @Override
                                            public void onCancel(AlertDialog dialog) {
                                                passwordRef.setLength(0);
                                                waiter.release();
                                            }
                                        });
                                    }
                                });

                                // Wait until dialog interaction completes
                                try {
                                    waiter.acquire();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();

                                    break;
                                }

                                // An empty password means the user cancelled the prompt
                                if (passwordRef.length() == 0) {
                                    break;
                                }

                            }
                            // Cancelled (or interrupted): the locked file is flagged false and passed
                            // over, so it is not imported.
                            return new Pair<>(fileStringPair, Boolean.FALSE);
                        }

                        // Duplicate detection uses the original file
                        final String hash = FileHasher.md5Hex(fileStringPair.first);
                        final long length = fileStringPair.first.length();
                        // A file counts as a duplicate when an existing attachment has the same
                        // MD5 and byte length. The throw ends the whole run, so files after it in
                        // the list are not imported. Protected files return above and never reach
                        // this check.
                        if (Collections2.filter(faxJob.getAttachments(), new com.google.common.base.Predicate<Attachment>() {
                            @Override
                            public boolean apply(Attachment a) {
                                return a.checkSum.equals(hash) && a.size == length;
                            }
                        }).size() > 0) {
                            LOG.error("same attachment already exists");
                            throw new NetworkException(getString(StringIds.DUPLICATE_ATTACHMENT));
                        }

                        return new Pair<>(fileStringPair, Boolean.TRUE);

                    }
                })
                .filter(new Predicate<Pair<Pair<File, String>, Boolean>>() {
                    // Dropped files still advance the counter, so later progress values include
                    // them.
                    @Override
                    public boolean test(Pair<Pair<File, String>, Boolean> fileBooleanPair) throws Exception {
                        if (!fileBooleanPair.second) {
                            counter.incrementAndGet();
                            return false;
                        }
                        return true;
                    }
                })
                .map(new Function<Pair<Pair<File, String>, Boolean>, Pair<File, String>>() {
                    @Override
                    public Pair<File, String> apply(Pair<Pair<File, String>, Boolean> fileBooleanPair) throws Exception {
                        return fileBooleanPair.first;
                    }
                })
                .map(new Function<Pair<File, String>, Attachment>() {
                    @Override
                    public Attachment apply(final Pair<File, String> fileStringPair) throws Exception {

                        // getAndIncrement reports progress for the files done so far, then counts
                        // this one.
                        progressSubject.onNext((int) (counter.getAndIncrement() * step));
                        // Imported with an empty password; a protected file reaches this point
                        // already unlocked into a temp copy. A failed result rethrows its own
                        // error, or a generic one when it has none.
                        OperationResult<Attachment, AttachmentUtils.PdfStatus> result = AttachmentUtils.importPdfAttachment(getActivity(), faxJob, fileStringPair.first, fileStringPair.second, "");
                        if (result.isSuccess()) {
                            return result.getValue();
                        } else {
                            if (result.getError() != null) {
                                throw result.getError();
                            } else {
                                throw new NetworkException("Cannot add the attachment");
                            }

                        }

                    }
                }).timeout(5L, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Attachment>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscriptions.add(d);
                    }

                    @Override
                    public void onNext(final Attachment attachment) {
                        // Each attachment is saved on the main thread as it arrives, so earlier
                        // files stay imported when a later one fails.
                        AccountManager.database.executeTransaction(new ITransaction() {
                            @Override
                            public void execute(DatabaseWrapper session) {
                                attachment.save(session);
                            }
                        });
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressSubject.onComplete();
                        // The five-minute timeout above fires when no attachment arrives within
                        // that window after the previous one or after the start. That window
                        // includes time spent in the password dialog. The run then ends here with
                        // a fixed message.
                        String message = e.getMessage();
                        if (e instanceof TimeoutException) {
                            message = "Process time out";
                        }
                        Dialogs.showSimpleMessage(CreateFaxJobActivity.this, message);
                    }

                    @Override
                    public void onComplete() {
                        progressSubject.onComplete();
                    }

                });
    }

    /**
     * Adds up the stored byte sizes of all attachments and warns when the total is over 30 MiB
     * (31,457,280 bytes); exactly 30 MiB passes silently. Attachments with size 0 add nothing, and
     * nothing is removed; the check only warns.
     */
    void checkTotalSize() {
        long totalSize = 0;
        for (Attachment a : faxJob.getAttachments()) {
            totalSize += a.size;
        }

        if (totalSize > 30L * 1024 * 1024) {
            Dialogs.showAlert(this, "", AccountManager.getInstance().getFormattedStringOrRaw(StringIds.TOTAL_SIZE_WARNING, ByteSizeFormatter.formatFileSize(totalSize), ByteSizeFormatter.formatFileSize(30L * 1024 * 1024)));
        }
    }

    /**
     * Turns the user's stored credit strings into decimals, treating null or empty as zero, and
     * passes them on with the free-credit period. A string that is not a number makes the
     * BigDecimal constructor throw. A null user is only logged.
     */
    void updateCreditControl(EFaxUser user) {
        if (user != null) {

            BigDecimal credits;
            BigDecimal freeCredits;

            LOG.debug(String.format("User Credits: %s", user.getCredits()));
            LOG.debug(String.format("User Free Credits: %s", user.getFreePagesAvailable()));

            credits = BigDecimal.ZERO;

            if (user.getCredits() != null && !user.getCredits().isEmpty()) {
                credits = new BigDecimal(user.getCredits());
            }

            freeCredits = BigDecimal.ZERO;
            if (user.getFreePagesAvailable() != null && !user.getFreePagesAvailable().isEmpty()) {
                freeCredits = new BigDecimal(user.getFreePagesAvailable());
            }

            LOG.debug(String.format("D: Credits: %s", credits.toString()));
            LOG.debug(String.format("D: Free Credits: %s", freeCredits.toString()));


            updateCreditDisplay(freeCredits, credits, user.getFreeCreditPeriod());
        } else {
            LOG.error("updateCreditControl efaxuser is null");
        }
    }

    /**
     * Formats both amounts and picks the label from the period code: "M", in any case, selects the
     * monthly label, and anything else, null included, the default one.
     */
    void updateCreditDisplay(BigDecimal freeCredits, BigDecimal credits, String freeCreditPeriod) {
        String freeCreditsString = DecimalUtil.formatAmount(freeCredits);
        String creditsString = DecimalUtil.formatAmount(credits);

        if ("M".equalsIgnoreCase(freeCreditPeriod)) {
            creditLabelText.setText(AccountManager.getInstance().getStringOrEmpty(StringIds.CREDIT_LABEL_MONTHLY));
        } else {
            creditLabelText.setText(AccountManager.getInstance().getStringOrEmpty(StringIds.CREDIT_LABEL_DEFAULT));
        }
        freeCreditsText.setText(creditsString);
        creditsText.setText(freeCreditsString);
    }

    /**
     * Recomputes the job's page count, stores it in the job row and shows the cost. Each recipient
     * with a price entry adds its price times the page count; recipients without one add nothing.
     * Example: attachments of 3 and 2 pages plus a cover page give 6 pages, and recipients priced
     * 0.10 and 0.25 then cost 0.60 plus 1.50, a total of 2.10 before formatting.
     */
    void updateTotalCredits() {

        // Nothing is computed until the first data load has built the price resolver.
        if (priceList == null) {
            return;
        }

        BigDecimal creditNeeded = BigDecimal.ZERO;
        int totalPages = 0;

        for (Attachment a : faxJob.getAttachments()) {
            totalPages += a.pages;
        }
        if (!faxJob.faxAttachmentOnly) {
            totalPages++; // plus coverpage
        }
        // The page count is written to the job row on each recalculation, on the calling thread.
        faxJob.pages = totalPages;
        AccountManager.database.executeTransaction(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper session) {
                faxJob.update(session);
            }
        });

        LOG.debug("total pages: " + String.valueOf(totalPages));
        for (FaxRecipient recipient : faxJob.getRecipients()) {
            PriceEntry entry = CreditEntryUtil.findPriceEntry(recipient.number, priceList);
            if (entry != null) {
                creditNeeded = creditNeeded.add(entry.getPrice().multiply(BigDecimal.valueOf(totalPages)));
            } else {
                LOG.debug("cannot find credit entry");
            }
        }

        String totalCreditsString = DecimalUtil.formatAmount(creditNeeded);
        LOG.debug("totalCreditsString: " + totalCreditsString);
        totalCreditsText.setText(totalCreditsString);
    }

    @Override
    public void onBackPressed() {

        // Back first leaves the adapter's edit mode; only when not editing does it ask whether to
        // keep the job.
        if (adapter.isEditMode()) {
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
            invalidateOptionsMenu();
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(StringIds.EXIT_CONFIRM_MESSAGE)
                    .setPositiveButton(StringIds.YES, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            final KProgressHUD hud = KProgressHUD.create(CreateFaxJobActivity.this, KProgressHUD.Style.SPIN_INDETERMINATE);
                            hud.show();

                            // Of the two subscribeOn calls, the one nearest the source decides
                            // where the chain starts; the map body runs on the new thread from
                            // observeOn either way.
                            Observable.just(1).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).map(new Function<Integer, String>() {
                                @Override
                                public String apply(Integer integer) throws Exception {
                                    database.executeTransaction(new ITransaction() {
                                        @Override
                                        public void execute(DatabaseWrapper session) {
                                            faxJob.save(session);
                                        }
                                    });

                                    AccountInfo accountInfo = AccountManager.getInstance().getCachedUser();
                                    if (accountInfo != null && accountInfo.getCoverPages() != null && accountInfo.getCoverPages().coverPages != null) {
                                        FaxJobUtils.showCoverPage(CreateFaxJobActivity.this, faxJob, accountInfo.getCoverPages().coverPages);
                                    }


                                    return "";
                                }
                            }).subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<String>() {
                                        @Override
                                        public void accept(String o) throws Exception {
                                            hud.dismiss();

                                            setResult(RESULT_OK);
                                            CreateFaxJobActivity.super.onBackPressed();
                                        }
                                    });
                        }
                    }).setNegativeButton(StringIds.NO,
                    new DialogInterface.OnClickListener() {
                        // No removes the job's files through FaxJobUtils, then its row, and leaves
                        // with RESULT_CANCELED. This applies to loaded drafts as well as new jobs.
                        public void onClick(DialogInterface dialog, int which) {
                            FaxJobUtils.deleteJob(getBaseContext(), faxJob);
                            AccountManager.database.executeTransaction(new ITransaction() {
                                @Override
                                public void execute(DatabaseWrapper session) {
                                    faxJob.delete(session);
                                }
                            });
                            dialog.dismiss();
                            LOG.debug("RESULT_CANCELED 1");
                            setResult(RESULT_CANCELED);
                            CreateFaxJobActivity.super.onBackPressed();
                        }

                    }).setNeutralButton(StringIds.CLOSE, new DialogInterface.OnClickListener() {
                // Close only dismisses the dialog and stays on the screen.
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
        }
    }

    /**
     * Saves the given job, which need not be the field, in its own transaction on the calling
     * thread.
     */
    void saveFaxJob(final FaxJob faxJob) {
        database.executeTransaction(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper session) {
                faxJob.save(session);
            }
        });
    }

    /**
     * Used by the grid tap and by a cancelled send; its result is handled under inAppRequestCode.
     */
    void openInApp() {
        Intent intent = new Intent(CreateFaxJobActivity.this, InAppActivity.class);
        startActivityForResult(intent, inAppRequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters. Views and pickers come first, then the user check, then the job (a
        // loaded draft, or a new draft saved at once), then extra recipients from the intent, an
        // optional copy from another job, and finally the list and the data load. A missing user
        // shows an alert and returns before the adapter, the receiver registration and the
        // permission helper; OK then opens the splash screen and finishes.
        super.onCreate(savedInstanceState);
        DependencyInjector.inject(this);
        setContentView(LayoutRes.CREATE_FAX_JOB);


        bindViews(this);

        fab = (FloatingActionButton) findViewById(IdRes.FAB);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The send button hands the job to FaxJobUtils. A retry refreshes the list, and a
                // cancel opens the in-app screen.
                FaxJobUtils.sendFaxJob(CreateFaxJobActivity.this, faxJob, new FaxJobUtils.SendListener() {
                    @Override
                    public void onRetry() {
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {

                        openInApp();
                    }
                });
            }
        });

        // Picker codes 1001 and 1004 sit beside the fixed codes 1002, 1003 and 1009 handled in
        // onActivityResult, so they must stay distinct.
        documentNumber = 1;
        imagePicker = new FileUtils(this, 1001);
        pdfPicker = new FileUtils(this, 1004);

        faxJobListView = (ListView) findViewById(IdRes.FAX_JOB_LIST);
        faxJobListView.setChoiceMode(ListView.CHOICE_MODE_NONE);

        pendingCallbacks = new SparseArray<>();

        boolean shouldStartFresh = false;
        Intent intent = getIntent();

        preferences = FaxSettings.load(PreferenceManager.getDefaultSharedPreferences(this));
        // Cleared so updateTotalCredits stays idle until the first data load.
        priceList = null;
        EFaxUser user = FaxUserUtils.loadUser();
        if (user == null) {
            Dialogs.showAlertWithListener(this, "", "Your account is not ready yet! Click OK to initialize your account. Please add the file later!", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(CreateFaxJobActivity.this, SplashScreenActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            return;
        }
        updateCreditControl(user);

        // An intent with a draft id edits that stored job; any other intent, a copy request
        // included, starts a new job.
        if (intent.hasExtra("draft_faxjobid")) {
            faxJob = loadFaxJob(intent.getStringExtra("draft_faxjobid"));
        } else {
            faxJob = new FaxJob();
            isNewDraft = true;
            // New jobs take their defaults from settings: attachment-only mode, the cover page
            // when one is set, and the sender name from settings or else the user's full name.
            faxJob.faxAttachmentOnly = preferences.isFaxAttachmentOnly();
            if (!preferences.getCoverPageId().isEmpty()) {
                faxJob.coverPageId = preferences.getCoverPageId();
                LOG.debug(String.format("set cover page id: %s from %s", faxJob.coverPageId, "preferences"));
            }

            if (preferences.getFrom().isEmpty()) {
                faxJob.from = user.getFullName();
                LOG.debug(String.format("set from: %s from %s", faxJob.from, "user full name"));
            } else {
                faxJob.from = preferences.getFrom();
                LOG.debug(String.format("set from: %s from %s", faxJob.from, "preferences"));
            }

            // Saved at once with status "Draft", so the recipients and attachments added later
            // belong to a stored job.
            faxJob.status = "Draft";
            saveFaxJob(faxJob);
        }

        // add numbers from external intent
        if (intent.hasExtra("EXTRA_ARRAY_FAX_NUMBERS")) {
            // Recipients passed in the intent are added one by one and saved singly. A pair equal
            // to one already in the job, by FaxRecipient.equals, is skipped, which also drops
            // repeats within the list.
            ArrayList<KeyValue> list = intent.getParcelableArrayListExtra("EXTRA_ARRAY_FAX_NUMBERS");
            for (KeyValue item : list) {
                final FaxRecipient r = new FaxRecipient();
                r.number = item.key;
                r.name = item.value;
                r.setFaxJob(faxJob);
                if (faxJob.getRecipients().contains(r)) {
                    continue;
                }

                faxJob.getRecipients().add(r);

                AccountManager.database.executeTransaction(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper session) {
                        r.save(session);
                    }
                });
            }
        }

        if (intent.hasExtra("fax_job_id")) {
            try {
                String id = intent.getStringExtra("fax_job_id");
                // onlyFailedRecipients defaults to false, which copies every recipient.
                boolean onlyFailedRecipients = intent.getBooleanExtra("onlyFailedRecipients", false);
                // The copy path still runs on the new job created above and copies the old job's
                // content into it.
                // duplicate fax job with attachments
                shouldStartFresh = copyFaxJob(id, onlyFailedRecipients);


            } catch (Exception ex) {
                // An exception from the copy is logged and leaves shouldStartFresh false, so the
                // normal list setup below still runs.
                Log.e(logTag, ex.getMessage());
                LOG.error(ex.getMessage());
            }
        } else if (!intent.hasExtra("draft_faxjobid")) {
            isNewDraftFlag = true;
        }

        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(false);
        supportActionBar.setDisplayShowTitleEnabled(true);
        supportActionBar.setDisplayUseLogoEnabled(false);
        // Registered before the early return for the copy path, so quota broadcasts reach this
        // screen in both cases.
        broadcastReceiver.register(this);

        permissionHelper = new PermissionHelper(this);

        if (shouldStartFresh) {
            // copyFaxJob sets up the list and loads the data once the copy is saved
            return;
        }

        setupListView();
        // Once prices and cover pages arrive, the job is filled in and any shared files are
        // imported; a new plain job with no shared files then offers the add-document dialog.
        reloadData(false, new ReloadCallback<AccountInfo>() {
            @Override
            public void onLoaded(AccountInfo data) {
                applyLoadedData(data);
                handledShareIntent = handleShareIntent(getIntent());
                if (isNewDraftFlag && !handledShareIntent) {
                    showAddDocumentDialog();
                }
            }

            @Override
            public void onCancel() {
                if (isNewDraft) {
                    FaxJobUtils.deleteJob(getBaseContext(), faxJob);
                    AccountManager.database.executeTransaction(new ITransaction() {
                        @Override
                        public void execute(DatabaseWrapper session) {
                            faxJob.delete(session);
                        }
                    });
                }
                LOG.error("RESULT_CANCELED 2");
                setResult(RESULT_CANCELED);
                CreateFaxJobActivity.super.onBackPressed();
            }
        });
    }

    /**
     * Loads account info, passing forceRefresh through to loadUserInfo, behind a spinner that
     * shows on subscribe. doFinally dismisses the spinner on success, error or disposal. Results
     * go to FullLoadObserver, which calls the callback or offers retry and cancel. Each call,
     * retries included, adds a new disposable to subscriptions.
     */
    void reloadData(final boolean forceRefresh, final ReloadCallback<AccountInfo> callback) {
        LOG.debug("reloadData");
        Observable<AccountInfo> loadingData = AccountManager.getInstance().loadUserInfo(this, forceRefresh);
        final KProgressHUD hud = ProgressHudFactory.createSpinner(this);
        Disposable disposable = loadingData.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread()).doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) throws Exception {
                        hud.show();
                    }
                }).doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        hud.dismiss();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new FullLoadObserver(this, callback, forceRefresh));
        subscriptions.add(disposable);
        LOG.debug("endofline reload data");
    }

    boolean handleShareIntent(Intent intent) {
        String type = intent.getType();
        String action = intent.getAction();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (AttachmentUtils.isPdfMime(type)) {
                handleSinglePdfIntent(intent);
                return true;
            } else if (AttachmentUtils.isImageMime(type)) {
                handleSingleImageIntent(intent);
                return true;
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (AttachmentUtils.isPdfMime(type)) {
                handlePdfListIntent(intent);
                return true;
            } else if (AttachmentUtils.isImageMime(type)) {
                handleImageListIntent(intent);
                return true;
            } else if ("*/*".equalsIgnoreCase(type)) {
                handlePdfListIntent(intent);
                return true;
            }
        } else if (Intent.ACTION_VIEW.equals(action) && type != null) {
            if (AttachmentUtils.isPdfMime(type)) {
                handleViewIntent(intent);
                return true;
            } else if ("*/*".equalsIgnoreCase(type)) {
                handleViewIntent(intent);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new share reaching the running screen is imported into the current job; the return
        // value is not used here because no dialog follows.
        handleShareIntent(intent);
    }

    /**
     * Wraps the single stream URI in a list and copies it with a FileListTask behind a processing
     * HUD; the copies reach imageTaskCallback. A missing stream does nothing.
     */
    private void handleSingleImageIntent(Intent intent) {
        Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            HudProgressHandler handler = new HudProgressHandler(this, AccountManager.getInstance().getStringOrEmpty(StringIds.PROCESSING));
            FileListTask task = new FileListTask(CreateFaxJobActivity.this, handler, FileUtils.FileType.IMAGE);
            task.setListener(imageTaskCallback);
            ArrayList<Uri> list = new ArrayList<>();
            list.add(imageUri);
            task.execute(list);
        }
    }

    /**
     * Same as the single-image path, but copies the whole stream list in one task.
     */
    private void handleImageListIntent(Intent intent) {
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris != null) {
            HudProgressHandler handler = new HudProgressHandler(this, AccountManager.getInstance().getStringOrEmpty(StringIds.PROCESSING));
            FileListTask task = new FileListTask(CreateFaxJobActivity.this, handler, FileUtils.FileType.IMAGE);
            task.setListener(imageTaskCallback);
            task.execute(imageUris);
        }
    }

    /**
     * Copies every stream as PDF; the results go through processPdfFiles, which refuses files that
     * are not PDF.
     */
    private void handlePdfListIntent(Intent intent) {
        ArrayList<Uri> pdfUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (pdfUris != null) {
            HudProgressHandler handler = new HudProgressHandler(this, AccountManager.getInstance().getStringOrEmpty(StringIds.PROCESSING));
            FileListTask task = new FileListTask(CreateFaxJobActivity.this, handler, FileUtils.FileType.PDF);
            task.setListener(pdfTaskCallback);

            task.execute(pdfUris);
        }
    }

    /**
     * Single-stream counterpart of handlePdfListIntent.
     */
    private void handleSinglePdfIntent(Intent intent) {
        Uri pdfUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (pdfUri != null) {
            HudProgressHandler handler = new HudProgressHandler(this, AccountManager.getInstance().getStringOrEmpty(StringIds.PROCESSING));
            FileListTask task = new FileListTask(CreateFaxJobActivity.this, handler, FileUtils.FileType.PDF);
            task.setListener(pdfTaskCallback);
            ArrayList<Uri> list = new ArrayList<>();
            list.add(pdfUri);
            task.execute(list);

        }
    }

    /**
     * VIEW intents carry the file in the intent data rather than in EXTRA_STREAM, and it is always
     * handled as a PDF.
     */
    private void handleViewIntent(Intent intent) {
        Uri fileUri = intent.getData();

        if (fileUri != null) {
            HudProgressHandler handler = new HudProgressHandler(this, AccountManager.getInstance().getStringOrEmpty(StringIds.PROCESSING));
            FileListTask task = new FileListTask(CreateFaxJobActivity.this, handler, FileUtils.FileType.PDF);
            task.setListener(pdfTaskCallback);
            ArrayList<Uri> list = new ArrayList<>();
            list.add(fileUri);
            task.execute(list);

        }
    }


    /**
     * Unregisters the broadcast receiver and disposes the collected subscriptions; an exception
     * from either is logged and not rethrown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            broadcastReceiver.unregister(this);
            subscriptions.dispose();
        } catch (Exception ex) {
            LOG.error("unregisterreciver error");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts like back, so it shows the same keep-or-discard dialog; the call to super
        // still follows.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission helper gets first claim so the PermissionRequest callbacks from
        // showAddDocumentDialog run; other results go to the framework.
        if (permissionHelper.handleResult(requestCode, permissions, grantResults)) {
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Gives ActivityHost callers, such as the PDF import in processPdfFiles, this activity.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Static, so it reaches the activity only through its field. It turns a load result into a
     * callback, or an error into a retry-or-cancel dialog.
     */
    private static class FullLoadObserver extends DisposableObserver<AccountInfo> {
        final CreateFaxJobActivity activity;
        final ReloadCallback<AccountInfo> callback;
        final boolean forceRefresh;

        FullLoadObserver(CreateFaxJobActivity activity, ReloadCallback<AccountInfo> requestCallback, boolean forceRefresh) {
            this.activity = activity;
            this.callback = requestCallback;
            this.forceRefresh = forceRefresh;
        }

        @Override
        public void onNext(AccountInfo data) {
            android.util.Log.d("CreFa", "fullLoadingData finish");

            callback.onLoaded(data);
        }

        @Override
        public void onError(Throwable e) {
            android.util.Log.d("CreFa", "fullLoadingData error");

            LOG.error(e.getLocalizedMessage());
            // Message precedence: network errors show their own text, API errors the message
            // extracted from the response, and anything else a generic string.
            String message = activity.getString(StringIds.ERROR_GENERIC);
            if (e instanceof NetworkException) {
                message = e.getMessage();
            } else if (e instanceof ApiErrorException) {
                message = ErrorMessageExtractor.getErrorMessage((ApiErrorException) e);
            }
            // Retry starts a fresh reloadData with the same flag and callback. Cancel calls the
            // callback's onCancel, which finishes the screen or discards the job depending on the
            // caller.
            Dialogs.showChoiceDialog(activity, "", message, Dialogs.DialogButtons.RETRY_CANCEL, new RetryLoadListener(this), new CancelQuitListener(this));
        }

        @Override
        public void onComplete() {

        }

        /**
         * Cancel ends loading by handing control to the callback's onCancel.
         */
        private static class CancelQuitListener implements DialogInterface.OnClickListener {
            final FullLoadObserver observer;

            CancelQuitListener(FullLoadObserver observer) {
                this.observer = observer;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                LOG.debug("cannot init user quit app");
                this.observer.callback.onCancel();
            }
        }

        /**
         * Retry subscribes again through the activity, so the new attempt gets its own spinner and
         * error dialog.
         */
        private static class RetryLoadListener implements DialogInterface.OnClickListener {
            final FullLoadObserver observer;

            RetryLoadListener(FullLoadObserver observer) {
                this.observer = observer;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                this.observer.activity.reloadData(this.observer.forceRefresh, this.observer.callback);
            }
        }
    }


}
