package com.gartaza.faxlib;

import l9.g_2;

/**
 * Passes a failed write of the Error job on as the chain's error.
 */
class UpdateErrorHandler implements g_2.d_2 {

    final SentJobSubscriber subscriber;
    final t9.d_2 emitter;

    UpdateErrorHandler(SentJobSubscriber subscriber, t9.d_2 emitter) {
        this.subscriber = subscriber;
        this.emitter = emitter;
    }

    @Override
    public void a(g_2 transaction, Throwable th) {
        emitter.onError(th);
        emitter.b();
    }
}
