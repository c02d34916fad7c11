/*
 * Handles the yes button of the dialog for a passed schedule time. It turns scheduling off on the
 * same job, notifies the listener, and starts sendFaxJob again with the same activity, job and
 * listener, so the schedule check passes.
 */
package com.gartaza.faxlib;

import android.content.DialogInterface;

class RetryConfirmListener implements DialogInterface.OnClickListener {
    final SendJobSubscriber subscriber;

    RetryConfirmListener(SendJobSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        subscriber.job.enableSchedule = false;
        subscriber.listener.onRetry();
        FaxJobUtils.sendFaxJob(subscriber.activity, subscriber.job, subscriber.listener);
    }
}
