/*
 * Runs when the async save of a sent job fails. It logs the failure and passes it on as a stream
 * error, so SendJobSubscriber.onError receives the database exception.
 */
package com.gartaza.faxlib;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import io.reactivex.ObservableEmitter;

class SaveErrorHandler implements Transaction.Error {

    final SentJobSubscriber subscriber;
    final ObservableEmitter emitter;

    SaveErrorHandler(SentJobSubscriber subscriber, ObservableEmitter emitter) {
        this.subscriber = subscriber;
        this.emitter = emitter;
    }

    @Override
    public void onError(Transaction transaction, Throwable th) {
        FaxJobUtils.log.error("save db transaction error!");
        FaxJobUtils.log.error(th.getMessage());
        emitter.onError(th);
        emitter.onComplete();
    }

}
