/*
 * Runs when the async update of a failed job fails, and passes the database exception to the
 * stream as an error. Unlike SaveErrorHandler, it logs nothing.
 */
package com.gartaza.faxlib;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import io.reactivex.ObservableEmitter;

class UpdateErrorHandler implements Transaction.Error {

    final SentJobSubscriber subscriber;
    final ObservableEmitter emitter;

    UpdateErrorHandler(SentJobSubscriber subscriber, ObservableEmitter emitter) {
        this.subscriber = subscriber;
        this.emitter = emitter;
    }

    @Override
    public void onError(Transaction transaction, Throwable th) {
        emitter.onError(th);
        emitter.onComplete();
    }
}
