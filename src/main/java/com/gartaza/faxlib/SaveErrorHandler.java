package com.gartaza.faxlib;

import l9.g_2;
import io.reactivex.ObservableEmitter;

/**
 * Ends the send with the database error, even though the server accepted the job.
 */
class SaveErrorHandler implements g_2.d_2 {

    final SentJobSubscriber subscriber;
    final ObservableEmitter emitter;

    SaveErrorHandler(SentJobSubscriber subscriber, ObservableEmitter emitter) {
        this.subscriber = subscriber;
        this.emitter = emitter;
    }

    @Override
    public void a(g_2 transaction, Throwable th) {
        FaxJobUtils.log.error("save db transaction error!");
        FaxJobUtils.log.error(th.getMessage());
        emitter.onError(th);
        emitter.onComplete();
    }

}
