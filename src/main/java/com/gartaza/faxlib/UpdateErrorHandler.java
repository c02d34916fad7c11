package com.gartaza.faxlib;

import l9.g_2;
import io.reactivex.ObservableEmitter;

/**
 * Passes a failed write of the Error job on as the chain's error.
 */
class UpdateErrorHandler implements g_2.d_2 {

    final SentJobSubscriber subscriber;
    final ObservableEmitter emitter;

    UpdateErrorHandler(SentJobSubscriber subscriber, ObservableEmitter emitter) {
        this.subscriber = subscriber;
        this.emitter = emitter;
    }

    @Override
    public void a(g_2 transaction, Throwable th) {
        emitter.onError(th);
        emitter.onComplete();
    }
}
