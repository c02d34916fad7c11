/*
 * Turns the upload result into stored job state. On success it copies the server UID, estimated
 * completion time, reference and "Sent" status onto the job and saves it asynchronously;
 * SaveSuccessHandler or SaveErrorHandler then ends the stream. A NetworkException is rethrown as a
 * stream error without touching the job, so SendJobSubscriber polls the server. Other failures
 * mark the job "Error" and completed with a message; it is updated asynchronously, and
 * UpdateSuccessHandler emits it or UpdateErrorHandler forwards the error.
 */
package com.gartaza.faxlib;

import android.util.Log;

import com.gartaza.faxlib.Api.ApiErrorException;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.JobCreateResult;

import app.fax.AccountManager;
import app.fax.DateUtil;
import app.fax.NetworkException;
import app.fax.db.FaxJob;
import app.fax2.StringIds;

import java.util.Date;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class SentJobSubscriber implements ObservableOnSubscribe<FaxJob> {

    final SendResultMapper mapper;
    final ApiResult result;

    SentJobSubscriber(SendResultMapper mapper, ApiResult result) {
        this.mapper = mapper;
        this.result = result;
    }

    @Override
    public void subscribe(final ObservableEmitter<FaxJob> emitter) throws Exception {

        if (result.isSuccess()) {

            JobCreateResult jobCreateResult = (JobCreateResult) result.getResult();

            // The server gives the completion time in Unix seconds; the same Date is handed to
            // SaveSuccessHandler.
            Date eta = DateUtil.fromUnixSeconds(jobCreateResult.estimatedCompletionTime);
            mapper.job.jobUid = jobCreateResult.jobUid;
            mapper.job.estimatedCompletedOn = eta;
            mapper.job.reference = jobCreateResult.jobRefNo;
            mapper.job.status = "Sent";
            mapper.job.completed = false;
            mapper.job.errorMessage = "";

            // The emitter is not completed here, so the stream stays open until a DBFlow callback
            // emits the job or the error.
            FaxJobUtils.database.beginTransactionAsync(new JobSaveAction(this))
                    .success(new SaveSuccessHandler(this, eta, jobCreateResult, emitter))
                    .error(new SaveErrorHandler(this, emitter))
                    .build()
                    .execute();

        } else {

            Exception e = result.getError();
            // Throwing from subscribe makes Observable.create deliver it as onError; priceLoaded
            // is already true then, so SendJobSubscriber queries the job's server state.
            if (e != null && e instanceof NetworkException) {
                NetworkException ne = (NetworkException)e;
                ne.getText();
                throw ne;
            }
            else {
                // The default send-failed text stays as the job message unless an error is
                // present. The first ApiErrorException info message replaces it; for any other
                // exception, the exception's message is used.
                mapper.job.status = "Error";
                String errorMessage = AccountManager.getInstance().getStringOrEmpty(StringIds.jobSendFailed);
                mapper.job.errorMessage = errorMessage;
                if(result.getError() != null) {
                    if (result.getError() instanceof ApiErrorException) {
                        // Takes the first entry of getErrorInfos(), so that list must not be empty
                        // here.
                        String newErrorMessage = ((ApiErrorException) result.getError()).getErrorInfos().get(0).message;
                        mapper.job.errorMessage = newErrorMessage;
                        errorMessage = AccountManager.getInstance().getFormattedStringOrRaw(StringIds.jobSendFailedWithReason, newErrorMessage);
                    } else {
                        result.getError().getMessage();
                        mapper.job.errorMessage = result.getError().getMessage();
                    }
                }else {
                    // With no error object, the job keeps the default send-failed text.
                    Log.e("TAG","Failed without error!");
                }

                // A failed send is final: completed, with an end time. As above, the job is
                // emitted from UpdateSuccessHandler, or the error from UpdateErrorHandler, only
                // after the write completes.
                mapper.job.completed = true;
                mapper.job.completedOn = new Date();
                FaxJobUtils.database.beginTransactionAsync(new JobUpdateAction(this))
                            .success(new UpdateSuccessHandler(this, emitter))
                            .error(new UpdateErrorHandler(this, emitter))
                            .build()
                            .execute();

            }
        }

    }
}
