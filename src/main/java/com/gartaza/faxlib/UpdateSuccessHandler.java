/*
 * Runs after the failed job's "Error" state is stored. It removes the attachment folder,
 * broadcasts the job, and emits it, so SendJobSubscriber.onNext shows the error dialog.
 */
package com.gartaza.faxlib;

import app.fax.AppBroadcasts;
import app.fax.AttachmentUtils;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import io.reactivex.ObservableEmitter;

class UpdateSuccessHandler implements Transaction.Success {

    final SentJobSubscriber subscriber;

    final ObservableEmitter emitter;

    UpdateSuccessHandler(SentJobSubscriber subscriber, ObservableEmitter emitter) {
        this.subscriber = subscriber;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Transaction transaction) {
        // A failure to delete the folder is only logged, so the broadcast and emission still
        // happen.
        try{
            AttachmentUtils.deleteAttachmentFolder(subscriber.mapper.context, subscriber.mapper.job.id);
        }catch (Exception ex) {
            FaxJobUtils.log.error(ex.getMessage());
        }

        AppBroadcasts.sendFaxJobAdded(subscriber.mapper.context, subscriber.mapper.job);
        
        emitter.onNext(subscriber.mapper.job);
        emitter.onComplete();
    }
}
