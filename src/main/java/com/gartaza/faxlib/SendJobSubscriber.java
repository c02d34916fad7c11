/*
 * Final observer of sendFaxJob, running on the main thread. onNext shows a dialog for "Sent" or
 * "Error" jobs and finishes the activity with RESULT_OK plus "sent" and "error" extras. onError
 * sorts the error by type: an amount dialog for too little balance, a retry dialog for a passed
 * schedule time, and the plain text for network errors before a job UID exists. A network error
 * after the UID exists makes it poll the server for the job's state and report that; all other
 * cases get a general message.
 */
package com.gartaza.faxlib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.gartaza.faxlib.Api.ApiErrorException;
import com.gartaza.faxlib.Api.FaxDataLoader;
import com.gartaza.faxlib.Api.JobInfo;
import com.gartaza.faxlib.Api.JobQueryRequest;
import com.gartaza.faxlib.Api.JobsMap;
import com.kaopiz.kprogresshud.KProgressHUD;

import app.fax.AccountManager;
import app.fax.AttachmentUtils;
import app.fax.DateUtil;
import app.fax.Dialogs;
import app.fax.ErrorCodeException;
import app.fax.NetworkException;
import app.fax.FaxJobUpdater;
import app.fax.db.EFaxUser;
import app.fax.db.FaxJob;
import app.fax2.AmountMismatchException;
import app.fax2.ErrorMessageExtractor;
import app.fax2.StringIds;

import com.gartaza.faxlib.FaxJobUtils.SendListener;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

class SendJobSubscriber extends DisposableObserver<FaxJob> {

    /**
     * Fields are public so RetryConfirmListener can resend with the same activity, job and
     * listener.
     */
    public final Activity activity;
    public final SendListener listener;
    public final FaxJob job;
    /**
     * Shared with sendFaxJob; true means the job UID step succeeded and the job can be looked up
     * on the server.
     */
    public final AtomicBoolean priceLoaded;
    /**
     * The same HUD as the send is reused while polling the server.
     */
    public final KProgressHUD hud;
    public final EFaxUser user;

    SendJobSubscriber(final Activity activity, final SendListener listener, FaxJob job, AtomicBoolean priceLoaded, EFaxUser user, KProgressHUD hud) {
        this.activity = activity;
        this.listener = listener;
        this.job = job;
        this.priceLoaded = priceLoaded;
        this.user = user;
        this.hud = hud;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(FaxJob value) {

        // The attachment folder is removed for every emitted job, whatever its status.
        AttachmentUtils.deleteAttachmentFolder(activity, value.id);

        // Any status other than "Sent" or "Error" gets no dialog, and the activity stays open.
        if ("Sent".equals(value.status)) {

            String eta = DateUtil.formatDateTime(activity, value.estimatedCompletedOn);
            String message = "";
            // A scheduled job gets two lines, the scheduled notice and its date; otherwise the
            // message gives the estimated completion time.
            if(value.enableSchedule !=null && value.enableSchedule && value.scheduleDate != null) {
                String scheduledDate = DateUtil.formatDateTime(activity, value.scheduleDate);
                message += AccountManager.getInstance().getStringOrEmpty(StringIds.jobScheduled);
                message += "\n";
                message += AccountManager.getInstance().getFormattedStringOrRaw(StringIds.scheduledFor, scheduledDate);
            } else {
                message = AccountManager.getInstance().getFormattedStringOrRaw(StringIds.jobSentWithEta, eta);
            }

            Dialogs.showSingleButtonMessage(activity, message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The result code is RESULT_OK in both branches; callers tell outcomes apart
                    // by the "sent" boolean and the "error" text.
                    activity.setResult(Activity.RESULT_OK);
                    Intent intent = new Intent();
                    intent.putExtra("sent", true);
                    intent.putExtra("error", "");
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            });

        } else if ("Error".equals(value.status)) {
            Dialogs.showTextWithButton(activity, value.errorMessage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.setResult(Activity.RESULT_OK);
                    Intent intent = new Intent();
                    intent.putExtra("sent", false);
                    intent.putExtra("error", value.errorMessage);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            });
        }

    }

    @Override
    public void onError(Throwable error) {
        // This default text is shown at the end for ErrorCodeException codes other than 2000 and
        // for unknown errors. ApiErrorException replaces it with the extracted message. The other
        // branches show their own dialog and return early.
        String message = activity.getString(StringIds.requestFailed);

        if(error instanceof AmountMismatchException) {
            AmountMismatchException amountMismatchException = (AmountMismatchException)error;

            DialogInterface.OnClickListener clickAddCredits =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The add-credits button only calls listener.onCancel; what happens
                            // next is up to the listener.
                            listener.onCancel();
                        }
                    };

            DialogInterface.OnClickListener clickCancel =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    };

            Dialogs.showAmountDialog(activity, amountMismatchException.getExpected(),
                    amountMismatchException.getActual(), clickAddCredits, clickCancel);
            return;

        } else if (error instanceof ErrorCodeException) {

            ErrorCodeException errorCodeException = (ErrorCodeException)error;
            // 2000 is the code raised in sendFaxJob when the scheduled time is already past. Yes
            // resends through RetryConfirmListener, and No closes the dialog with no further
            // action.
            if(errorCodeException.getCode() == 2000) {
                    Dialogs.showChoiceDialog(activity, "", error.getMessage(), Dialogs.DialogButtons.YES_NO,
                            new RetryConfirmListener(this), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                return;
            }
        }
        else if (error instanceof NetworkException) {
                    // False means the failure came from the price query, validation or the job UID
                    // step, so the exception's own text is shown.
                    if(!priceLoaded.get()) {

                        String text = error.getMessage();
                        FaxJobUtils.log.error(error.getMessage());
                        Dialogs.showSimpleMessage(activity, text);
                        return;

                } else {
                        FaxJobUtils.log.error(error.getMessage());

                        // The job UID exists, so the send may have reached the server; the job's
                        // real state is queried by that UID instead of being reported as failed.
                        JobQueryRequest jobQueryRequest = new JobQueryRequest();
                        jobQueryRequest.jobUids.add(job.jobUid);
                        jobQueryRequest.userUid = user.getUserId();

                        // The query is tried at most five times, ten seconds apart. Each
                        // NetworkException is paired with the next number from 1 to 5, so values 1
                        // to 4 cause a retry, and on the fifth failure the exception is rethrown.
                        // Any other error type is wrapped and thrown at once without retrying.
                        // Either way the error consumer below shows the unknown-status dialog.
                        FaxDataLoader.queryJob(activity, jobQueryRequest)
                                .retryWhen(c -> c.zipWith(
                                        Observable.range(1, 5),
                                        (e, i) -> {
                                            if(!(e instanceof NetworkException)){
                                                //something went horribly wrong
                                                FaxJobUtils.log.error("throw Exception, not message Exception: " + e.getMessage());
                                                throw new Exception(e);
                                            }

                                            if(i >= 5){
                                                //Keep track of the message, and throw it up
                                                FaxJobUtils.log.error(String.format("throw error: %s", e.getMessage()));
                                                throw (NetworkException) e;
                                            } else {
                                                String retryError = String.format("Retrying (%d/%d) error: %s", i, 5, e.getMessage());
                                                Log.e("abc", retryError);
                                                FaxJobUtils.log.error(retryError);
                                                return i;
                                            }
                                        }
                                ).flatMap(i -> Observable.timer(1000 * 10, TimeUnit.MILLISECONDS)))
                                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                                .doOnSubscribe(new Consumer<Disposable>() {
                                    @Override
                                    public void accept(Disposable disposable) throws Exception {
                                        hud.show();
                                    }
                                }).doFinally(new Action() {
                            @Override
                            public void run() throws Exception {

                                if (!activity.isFinishing() && !activity.isDestroyed()) {
                                    hud.dismiss();
                                }
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<JobsMap>() {
                                    @Override
                                    public void accept(final JobsMap jobsMap) throws Exception {



                                        // Lookup is by the job UID; if the response has no entry
                                        // for it, no dialog is shown and the activity stays open.
                                        final JobInfo info = jobsMap.jobs.get(job.jobUid);
                                        if (info != null) {

                                            System.out.println(info.notExist);

                                            // The server info is applied to the local job and
                                            // stored in one transaction, on the main thread,
                                            // before the status checks below read it.
                                            FaxJobUtils.database.executeTransaction(new ITransaction() {
                                                @Override
                                                public void execute(DatabaseWrapper tx) {
                                                    FaxJobUpdater.applyResult(job, info);
                                                    job.update(tx);
                                                }
                                            });

                                            // notExist is read after applyResult. When it is set,
                                            // the error dialog below is used whatever the status.
                                            if(!job.notExist) {

                                                // remove attachment files from filesystem
                                                AttachmentUtils.deleteAttachmentFolder(activity, job.id);
                                                if ("Sent".equals(job.status)) {

                                                    String eta = DateUtil.formatDateTime(activity, job.estimatedCompletedOn);
                                                    String message = "";
                                                    if(job.enableSchedule !=null && job.enableSchedule && job.scheduleDate != null) {
                                                        String scheduledDate = DateUtil.formatDateTime(activity, job.scheduleDate);
                                                        message += AccountManager.getInstance().getStringOrEmpty(StringIds.jobScheduled);
                                                        message += "\n";
                                                        message += AccountManager.getInstance().getFormattedStringOrRaw(StringIds.scheduledFor, scheduledDate);
                                                    } else {
                                                        message = AccountManager.getInstance().getFormattedStringOrRaw(StringIds.jobSentWithEta, eta);
                                                    }

                                                    Dialogs.showSingleButtonMessage(activity, message,
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    activity.setResult(Activity.RESULT_OK);
                                                                    Intent intent = new Intent();
                                                                    intent.putExtra("sent", true);
                                                                    intent.putExtra("error", "");
                                                                    activity.setResult(Activity.RESULT_OK, intent);
                                                                    activity.finish();
                                                                }
                                                            });
                                                } else if ("Error".equals(job.status)) {
                                                    Dialogs.showTextWithButton(activity, job.errorMessage, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            activity.setResult(Activity.RESULT_OK);
                                                            Intent intent = new Intent();
                                                            intent.putExtra("sent", false);
                                                            intent.putExtra("error", job.errorMessage);
                                                            activity.setResult(Activity.RESULT_OK, intent);
                                                            activity.finish();
                                                        }
                                                    });
                                                } else {
                                                    //Create the error message to be shown
                                                    String s = job.errorMessage;
                                                    // Only null is replaced with the unknown-status
                                                    // text; an empty message is shown as it is.
                                                    if (s == null) {
                                                        s = AccountManager.getInstance().getStringOrEmpty(StringIds.jobStatusUnknown);
                                                    }
                                                    final String errorMessageShown = s;
                                                    Dialogs.showTextWithButton(activity, s, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            activity.setResult(Activity.RESULT_OK);
                                                            Intent intent = new Intent();
                                                            intent.putExtra("sent", false);
                                                            intent.putExtra("error", errorMessageShown);
                                                            activity.setResult(Activity.RESULT_OK, intent);
                                                            activity.finish();
                                                        }
                                                    });
                                                }
                                            } else {
                                                //Create the error message to be shown
                                                String s = job.errorMessage;
                                                if(s == null) {
                                                    s = AccountManager.getInstance().getStringOrEmpty(StringIds.jobStatusUnknown);
                                                }
                                                final String errorMessageShown = s;
                                                Dialogs.showTextWithButton(activity, s, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        activity.setResult(Activity.RESULT_OK);
                                                        Intent intent = new Intent();
                                                        intent.putExtra("sent", false);
                                                        intent.putExtra("error", errorMessageShown);
                                                        activity.setResult(Activity.RESULT_OK, intent);
                                                        activity.finish();
                                                    }
                                                });

                                             }

                                        }

                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {

                                        System.out.println(throwable.getMessage());

                                        // Any failure of the polling, after retries or not, ends
                                        // the send with the unknown-status text and sent=false.
                                        final String errorMessageShown = AccountManager.getInstance().getStringOrEmpty(StringIds.jobStatusUnknown);
                                        Dialogs.showTextWithButton(activity, errorMessageShown, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                activity.setResult(Activity.RESULT_OK);
                                                Intent intent = new Intent();
                                                intent.putExtra("sent", false);
                                                intent.putExtra("error", errorMessageShown);
                                                activity.setResult(Activity.RESULT_OK, intent);
                                                activity.finish();
                                            }
                                        });
                                    }
                                });

                        return;
                    }

                } else if (error instanceof ApiErrorException) {
                    FaxJobUtils.log.error(error.getLocalizedMessage());
                    // API errors show the message extracted by ErrorMessageExtractor instead of
                    // the default text.
                    message = ErrorMessageExtractor.getErrorMessage((ApiErrorException) error);
                } else {
                    FaxJobUtils.log.error("create fax job unknown error: " + error.getMessage());
                }

        Dialogs.showSimpleMessage(activity, message);

    }

}
