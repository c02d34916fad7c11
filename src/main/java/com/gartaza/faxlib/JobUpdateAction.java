package com.gartaza.faxlib;

import k9.g_2;

import l9.d_2;

/**
 * Writes the job with status Error inside the transaction.
 */
class JobUpdateAction implements d_2 {
    final SentJobSubscriber subscriber;

    JobUpdateAction(SentJobSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void a(g_2 tx) {
        subscriber.mapper.job.save(tx);
    }
}
