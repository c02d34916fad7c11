package com.gartaza.faxlib;

import k9.g_2;

import l9.d_2;

/**
 * Writes the sent job inside the transaction SentJobSubscriber runs.
 */
class JobSaveAction implements d_2 {
    final SentJobSubscriber subscriber;

    JobSaveAction(SentJobSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void a(g_2 tx) {
        subscriber.mapper.job.save(tx);
    }
}
