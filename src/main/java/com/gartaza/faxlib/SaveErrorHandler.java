package com.gartaza.faxlib;

import l9.g_2;

/**
 * Ends the send with the database error, even though the server accepted the job.
 */
class SaveErrorHandler implements g_2.d_2 {

    final SentJobSubscriber subscriber;
    final t9.d_2 emitter;

    SaveErrorHandler(SentJobSubscriber subscriber, t9.d_2 emitter) {
        this.subscriber = subscriber;
        this.emitter = emitter;
    }

    @Override
    public void a(g_2 transaction, Throwable th) {
        FaxJobUtils.log.a("save db transaction error!");
        FaxJobUtils.log.a(th.getMessage());
        emitter.onError(th);
        emitter.b();
    }

}
