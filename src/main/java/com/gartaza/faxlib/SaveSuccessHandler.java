/*
 * Runs after a sent job has been saved. It stores the returned quota, broadcasts that a job was
 * added, and records the job's cover page, sender and attachment-only choice in FaxSettings. Only
 * then does it emit the job and complete, so SendJobSubscriber.onNext sees the stored state.
 */
package com.gartaza.faxlib;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gartaza.faxlib.Api.JobCreateResult;

import app.fax.AppBroadcasts;
import app.fax.DateUtil;
import app.fax.FaxUserUtils;
import app.fax.db.EFaxUser;
import app.fax.db.FaxJob;
import app.fax2.FaxSettings;

import java.util.Date;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import io.reactivex.ObservableEmitter;

class SaveSuccessHandler implements Transaction.Success {
    final SentJobSubscriber subscriber;
    final Date date;
    final JobCreateResult createResult;
    final ObservableEmitter emitter;

    SaveSuccessHandler(SentJobSubscriber subscriber, Date date, JobCreateResult createResult, ObservableEmitter emitter) {
        this.subscriber = subscriber;
        this.date = date;
        this.createResult = createResult;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Transaction transaction)  {
        String eta = DateUtil.formatDateTime(subscriber.mapper.context, date);
        EFaxUser updatedUser = FaxUserUtils.loadUser();
        // The quota comes from the server's create result, not from the locally checked balance.
        FaxUserUtils.saveQuota(createResult.quota);

        AppBroadcasts.sendFaxJobAdded(subscriber.mapper.context, subscriber.mapper.job);



        // update app settings with completed job
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(subscriber.mapper.context);
        FaxSettings faxSettings = FaxSettings.load(sharedPreferences);

        FaxJob faxJob = subscriber.mapper.job;

        // Stored settings are only overwritten with non-empty values, and attachment-only jobs
        // leave the stored cover page and sender as they were. coverPageId and from must be
        // non-null for cover-page jobs.
        if(!faxJob.faxAttachmentOnly) {
            if(!faxJob.coverPageId.isEmpty())
                faxSettings.setCoverPageId(faxJob.coverPageId);
            if(!faxJob.from.isEmpty())
                faxSettings.setFrom(faxJob.from);
        }
        faxSettings.setFaxAttachmentOnly(faxJob.faxAttachmentOnly);
        faxSettings.save(sharedPreferences);

        // The job is emitted only after the settings write, so the sent dialog follows a settled
        // state.
        emitter.onNext(subscriber.mapper.job);
        emitter.onComplete();
    }
}
