/*
 * Wraps the callback-style API tasks and helpers in cold RxJava Observables. Each subscription
 * starts its own task and turns the single callback into onNext plus onComplete, or into onError.
 * createFullLoadingData runs six of these on separate threads and zips their results into one
 * AccountInfo. The class also manages cover-page files under filesDir/cover_pages/<version>/. The
 * getters create this tree, downloads fill it, and clearStaleCoverPages removes every version
 * folder except the current one.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;
import android.util.Log;

import app.fax.AccountManager;
import app.fax.CreditEntryUtil;
import app.fax.MessageLoader;
import app.fax.NetworkException;
import app.fax.PriceQueryCallback;
import app.fax.ResultCallback;
import app.fax.db.EFaxUser;
import app.fax2.AccountInfo;
import app.fax2.StringIds;
import com.gartaza.faxlib.db.Message;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FaxDataLoader {

    static final Logger LOG = LoggerFactory.getLogger(FaxDataLoader.class);

    /**
     * Validation runs inside subscribe(), so a null request, an empty userUid or an empty jobUids list is
     * reported through onError rather than thrown to the caller. userUid and jobUids are read
     * without null checks, so both must be set.
     */
    public static Observable<JobsMap> queryJob(final Context context, final JobQueryRequest request) {

        // Observable.create does no work here. The checks and the request run only when a
        // subscriber subscribes.
        final Observable<JobsMap> ob =

                Observable.create(new ObservableOnSubscribe<JobsMap>() {
                    @Override
                    public void subscribe(final ObservableEmitter<JobsMap> emitter) throws Exception {
                        if (request == null) {
                            emitter.onError(new NetworkException("parameter is empty!"));
                            return;
                        }
                        if (request.userUid.isEmpty()) {
                            emitter.onError(new NetworkException("user id is empty!"));
                            return;
                        }
                        if (request.jobUids.size() == 0) {
                            emitter.onError(new NetworkException("not job to query"));
                            return;
                        }
                        // Each run of subscribe() builds and executes a new task, so nothing is shared
                        // between runs.
                        JobQueryTask jobQueryTask = new JobQueryTask(context, new ProgressDialogLogger("Log"));
                        jobQueryTask.setCallback(new ApiCallback<JobsMap>() {
                            @Override
                            public void onResult(ApiResult<JobsMap> result) {
                                // Success emits exactly one JobsMap and then completes the stream.
                                if (result.isSuccess()) {
                                    emitter.onNext(result.getResult());
                                    emitter.onComplete();
                                } else {
                                    Exception error = result.getError();
                                    // A failed result without an exception gets a
                                    // NetworkException, so onError always receives a concrete
                                    // throwable.
                                    if (error == null) {
                                        error = new NetworkException("get job query exception!");
                                    }
                                    emitter.onError(error);
                                }
                            }
                        });
                        // The whole request object is passed as the task's only parameter.
                        jobQueryTask.execute(request);
                    }
                });


        return ob;
    }

    /**
     * Keeps only the subfolder named after response.version and deletes every other subfolder with
     * all its contents. Plain files lying directly in cover_pages are left in place. Example: with
     * folders "3" and "4" and version "4", only "3" is removed.
     */
    public static void clearStaleCoverPages(Context context, CoverPagesResponse response) {
        final String coverPagesDirName = "cover_pages";

        File filesDir = new File(context.getFilesDir(), coverPagesDirName);
        // The folder is created first, so listing it finds an existing directory even on first
        // run.
        if (!filesDir.exists()) {
            filesDir.mkdir();
        }

        for (File f: filesDir.listFiles()) {
            // Folder names are compared with equals, so the match is exact and case-sensitive.
            if (f.isDirectory() && !f.getName().equals(response.version)) {
                Log.d("cover", String.format("deleting name:%s path: %s", f.getName(), f.getAbsolutePath()));
                deleteRecursively(f);
            }
        }
    }

    /**
     * Runs ServiceGetTask when subscribed and emits its VersionStatus once. On failure the
     * result's error is passed on unchanged, with no substitute.
     */
    public static Observable<VersionStatus> getVersionStatus(final Context context) {
        return Observable.create(new ObservableOnSubscribe<VersionStatus>() {
            @Override
            public void subscribe(final ObservableEmitter<VersionStatus> emitter) throws Exception {
                LOG.debug("createGetUserQuotaObservable");
                ServiceGetTask getTask = new ServiceGetTask(context, new ProgressDialogLogger("createGetUserQuotaObservable"));
                getTask.setCallback(new ApiCallback<VersionStatus>() {
                    @Override
                    public void onResult(ApiResult<VersionStatus> result) {
                        if (result.isSuccess()) {
                            VersionStatus versionStatus = result.getResult();
                            emitter.onNext(versionStatus);
                            emitter.onComplete();
                        } else {
                            emitter.onError(result.getError());
                        }
                    }
                });
                // The task gets an empty string as its only parameter.
                getTask.execute("");
            }
        });

    }

    /**
     * Returns a cold Observable. No file is checked or downloaded until a subscriber subscribes.
     */
    public static Observable<CoverPagesResponse> downloadCoverPages(final Context context, final CoverPagesResponse response) {
        return Observable.create(new CoverPageDownloader(response, context));
    }

    /**
     * Chains the cover-page query and the download. observeOn moves the query's result onto a new
     * thread before flatMap starts the download there. A query error skips the download and
     * reaches the subscriber directly.
     */
    public static Observable<CoverPagesResponse> getCoverPages(final Context context) {
        return queryCoverPages(context).observeOn(Schedulers.newThread())
                .flatMap(new Function<CoverPagesResponse, Observable<CoverPagesResponse>>() {
                    @Override
                    public Observable<CoverPagesResponse> apply(final CoverPagesResponse response) throws Exception {
                        return downloadCoverPages(context, response);
                    }
                });
    }

    /**
     * Each source is subscribed on its own new thread, so all six requests run in parallel. zip
     * combines the first item from each source. If any source errors, the combined stream errors
     * and no AccountInfo is built.
     */
    public static Observable<AccountInfo> createFullLoadingData(final Context context,
                                                            final EFaxUser saveUser) {
        LOG.debug("createFullLoadingData");

        final Observable<CoverPagesResponse> observableCoverPageQueryResult = getCoverPages(context)
                .subscribeOn(Schedulers.newThread());

        // The user id is read now, when the Observable is assembled. getUserDetails, by contrast,
        // reads it at subscription time.
        final Observable<UserGetQuotaResult> observableUserGetQuotaResult = FaxDataLoader
                .getUserQuota(context, saveUser.getUserId())
                .subscribeOn(Schedulers.newThread());

        final Observable<List<Message>> observableGetMessageResult = FaxDataLoader.
                getMessages(context, saveUser)
                .subscribeOn(Schedulers.newThread());

        final Observable<UserAccount> observableGetUserDetailsResult = getUserDetails(context, saveUser)
                .subscribeOn(Schedulers.newThread());

        final Observable<PriceQueryResult> observablePriceQueryResult = getPriceQuery(context)
                .subscribeOn(Schedulers.newThread());

        // Only userUid is filled in. getAnnouncementInfo rejects the request if saveUser's id is empty.
        final AnnouncementRequest announcementRequest = new AnnouncementRequest();
        // With an empty user id, the announcement source errors, and through zip the whole load
        // fails.
        announcementRequest.userUid = saveUser.getUserId();
        final Observable<AnnouncementInfo> observableAnnouncementInfo = getAnnouncementInfo(context, announcementRequest)
                .subscribeOn(Schedulers.newThread());

        // The list order fixes the indexes that the zip function casts below. Reordering one list
        // without the other causes a ClassCastException.
        final List<Observable<?>> observables = Arrays.asList(
                observableCoverPageQueryResult,
                observableUserGetQuotaResult,
                observableGetMessageResult,
                observableGetUserDetailsResult,
                observablePriceQueryResult,
                observableAnnouncementInfo
        );

        final Observable<AccountInfo> observable = Observable.zip(
                observables,
                new Function<Object[], AccountInfo>() {
                    @Override
                    public AccountInfo apply(final Object[] objects) throws Exception {
                        // These casts are unchecked. objects[i] is the item emitted by the i-th
                        // source in the list above.
                        return new AccountInfo(
                                (CoverPagesResponse) objects[0],
                                (UserGetQuotaResult) objects[1],
                                (List<Message>) objects[2],
                                (UserAccount) objects[3],
                                (PriceQueryResult) objects[4],
                                (AnnouncementInfo) objects[5]
                        );
                    }
                });

        return observable;
    }

    /**
     * Checks the request when subscribed. A null request or an empty userUid is reported through
     * onError, and userUid must not be null. Otherwise an AnnouncementQueryTask runs, and its
     * single result or error is forwarded.
     */
    public static Observable<AnnouncementInfo> getAnnouncementInfo(final Context context, final AnnouncementRequest request) {
        final Observable<AnnouncementInfo> ob
                = Observable.create(new ObservableOnSubscribe<AnnouncementInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<AnnouncementInfo> emitter) throws Exception {
                if (request == null) {
                    emitter.onError(new NetworkException("parameter is empty!"));
                    return;
                }
                if (request.userUid.isEmpty()) {
                    emitter.onError(new NetworkException("user id is empty!"));
                    return;
                }
                AnnouncementQueryTask announcementQueryTask = new AnnouncementQueryTask(context, new ProgressDialogLogger("Log"));
                announcementQueryTask.setCallback(new ApiCallback<AnnouncementInfo>() {
                    @Override
                    public void onResult(ApiResult<AnnouncementInfo> result) {
                        if (result.isSuccess()) {
                            emitter.onNext(result.getResult());
                            emitter.onComplete();
                        } else {
                            Exception error = result.getError();
                            // A failure without an exception is replaced with a NetworkException,
                            // so onError never gets a missing error.
                            if (error == null) {
                                error = new NetworkException("get job query exception!");
                            }
                            emitter.onError(error);
                        }
                    }
                });
                announcementQueryTask.execute(request);
            }
        });

        return ob;
    }

    /**
     * userUid is captured when this method is called. The quota task runs only when the Observable
     * is subscribed, and a failure passes the result's error on unchanged.
     */
    public static Observable<UserGetQuotaResult> getUserQuota(final Context context,
            final String userUid) {
        final Observable<UserGetQuotaResult> ob
                = Observable.create(new ObservableOnSubscribe<UserGetQuotaResult>() {
            @Override
            public void subscribe(final ObservableEmitter<UserGetQuotaResult> emitter) throws Exception {
                LOG.debug("createGetUserQuotaObservable");
                UserQuotaTask userQuotaTask = new UserQuotaTask(context, new ProgressDialogLogger("get user quota"));
                userQuotaTask.setCallback(new ApiCallback<UserGetQuotaResult>() {
                    @Override
                    public void onResult(ApiResult<UserGetQuotaResult> result) {
                        if (result.isSuccess()) {
                            UserGetQuotaResult quotaResult = result.getResult();
                            emitter.onNext(quotaResult);
                            emitter.onComplete();
                        } else {
                            emitter.onError(result.getError());
                        }
                    }
                });
                userQuotaTask.execute(userUid);
            }
        });

        return ob;
    }

    /**
     * Delegates to CreditEntryUtil.refreshCreditEntry, whose callback carries the cover-page list.
     * Every failure is re-wrapped as a NetworkException that keeps only the message text, so the
     * original exception type is not passed on.
     */
    public static Observable<CoverPagesResponse> queryCoverPages(final Context context) {
        Observable<CoverPagesResponse> ob = Observable.create(new ObservableOnSubscribe<CoverPagesResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<CoverPagesResponse> emitter) throws Exception {
                CreditEntryUtil.refreshCreditEntry(context, new ResultCallback() {
                            @Override
                            public void onResult(ApiResult<CoverPagesResponse> result) {
                                if (result.isSuccess()) {
                                    emitter.onNext(result.getResult());
                                    emitter.onComplete();
                                } else {
                                    // A missing error, a null message or an empty message all fall
                                    // back to the localized requestFailed string, so the error
                                    // text is never blank from this path.
                                    if (result.getError() == null
                                            || result.getError().getMessage() == null
                                            || result.getError().getMessage().isEmpty()) {
                                        emitter.onError(new NetworkException(
                                                AccountManager.getInstance().getStringOrEmpty(StringIds.requestFailed)));
                                    } else {
                                        emitter.onError(new NetworkException(result.getError().getMessage()));
                                    }
                                }
                            }
                        },
                        new ProgressDialogLogger("create by observable of CoverPageQueryResult"));
            }
        });
        return ob;
    }

    /**
     * Delegates to CreditEntryUtil.queryPrice. A true flag emits the result once. A false flag
     * gives the localized requestFailed error, and any result passed with it is ignored.
     */
    public static Observable<PriceQueryResult> getPriceQuery(final Context context) {
        Observable<PriceQueryResult> ob = Observable.create(new ObservableOnSubscribe<PriceQueryResult>() {
            @Override
            public void subscribe(final ObservableEmitter<PriceQueryResult> emitter) throws Exception {
                CreditEntryUtil.queryPrice(context, new PriceQueryCallback() {
                    @Override
                    public void onPriceQueryResult(final Boolean ret, final PriceQueryResult result) {
                        if (ret) {
                            emitter.onNext(result);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new NetworkException(
                                    AccountManager.getInstance().getStringOrEmpty(StringIds.requestFailed)));
                        }
                    }
                }, new ProgressDialogLogger("create by observable of PriceQueryResult"));
            }
        });

        return ob;
    }

    /**
     * saveUser.getUserId() is read when subscribe() runs, not when this method is called.
     */
    public static Observable<UserAccount> getUserDetails(final Context context,
                                                     final EFaxUser saveUser) {
        final Observable<UserAccount> ob
                = Observable.create(new ObservableOnSubscribe<UserAccount>() {
            @Override
            public void subscribe(final ObservableEmitter<UserAccount> emitter) throws Exception {
                final AccountManager accountManager = AccountManager.getInstance();
                final String processing = accountManager.getStringOrEmpty(StringIds.processing);
                // The progress listener only tags the task; the UserAccount result or its error
                // reaches the subscriber through the callback below.
                ProgressDialogLogger progressDialog = new ProgressDialogLogger("get user details");
                UserDetailsTask userDetailsTask = new UserDetailsTask(context, progressDialog);
                userDetailsTask.setCallback(new ApiCallback<UserAccount>() {
                    @Override
                    public void onResult(ApiResult<UserAccount> result) {
                        if (result.isSuccess()) {
                            UserAccount res = result.getResult();
                            emitter.onNext(res);
                            emitter.onComplete();
                        } else {
                            Exception error = result.getError();
                            // A failure without an exception becomes "GetUserDetails exception!",
                            // so onError always has a throwable.
                            if (error == null) {
                                error = new NetworkException("GetUserDetails exception!");
                            }
                            emitter.onError(error);
                        }
                    }
                });
                userDetailsTask.execute(saveUser.getUserId());
            }
        });

        return ob;

    }

    /**
     * Deletes depth-first. Children go before their folder because File.delete fails on a
     * non-empty directory. The boolean results of delete are ignored, so a file that cannot be
     * removed is skipped silently.
     */
    public static void deleteRecursively(File f)
    {
        if (f.isDirectory()) {
            for (File child: f.listFiles()) {
                deleteRecursively(child);
            }
        }
        f.delete();
    }

    /**
     * Returns the file of the first record whose id equals key (a job's coverPageId) exactly, or
     * null when none matches.
     */
    public static File findCoverPageFile(Context context, CoverPagesResponse response, String key) {
        // When several records share an id, the first in list order wins. Calling getCoverPageFile
        // also creates the version folder for that record.
        for (CoverPageRecord coverPage : response.coverPages) {
            if (coverPage.id.equals(key)) {
                return getCoverPageFile(context, coverPage);
            }
        }
        return null;
    }

    /**
     * Resolves filesDir/cover_pages/<version>/<name> and creates both folders as a side effect.
     * Because mkdir makes only one level, the parent must be created before the version folder.
     * The returned file itself may not exist yet.
     */
    public static File getCoverPageFile(Context context, CoverPageRecord cover) {
        final String coverPagesDirName = "cover_pages";

        File filesDir = new File(context.getFilesDir(), coverPagesDirName);
        if (!filesDir.exists()) {
            filesDir.mkdir();
        }
        File dir = new File(filesDir, cover.version);
        if (!dir.exists()) {
            dir.mkdir();
        }

        File file = new File(dir, cover.name);
        return file;
    }

    /**
     * Uses the same version folder as getCoverPageFile, with ".html" appended to the record's
     * name. Example: name "basic" with version "4" gives cover_pages/4/basic.html.
     */
    public static File getCoverPageHtmlFile(Context context, CoverPageRecord cover) {
        final String coverPagesDirName = "cover_pages";

        File filesDir = new File(context.getFilesDir(), coverPagesDirName);
        if (!filesDir.exists()) {
            filesDir.mkdir();
        }
        File dir = new File(filesDir, cover.version);
        if (!dir.exists()) {
            dir.mkdir();
        }

        File file = new File(dir, cover.name + ".html");
        return file;
    }

    /**
     * Delegates to MessageLoader.loadMessagesAsync when subscribed. A success emits the list and
     * completes, and a failure forwards the result's error unchanged.
     */
    public static Observable<List<Message>> getMessages(final Context context,
                                                    final EFaxUser saveUser) {
        Observable<List<Message>> ob = Observable.create(new ObservableOnSubscribe<List<Message>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<Message>> emitter) throws Exception {
                MessageLoader.loadMessagesAsync(context, saveUser, new ApiCallback<List<Message>>() {
                    @Override
                    public void onResult(ApiResult<List<Message>> result) {
                        if (result.isSuccess()) {
                            List<Message> messages = result.getResult();
                            emitter.onNext(messages);
                            emitter.onComplete();
                        } else {
                            emitter.onError(result.getError());
                        }
                    }
                });
            }
        });

        return ob;

    }
}
