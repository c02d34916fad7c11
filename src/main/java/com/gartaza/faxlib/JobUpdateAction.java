/*
 * DBFlow transaction body that writes the mapper's job with save(). SentJobSubscriber runs it
 * after a failed upload, followed by UpdateSuccessHandler or UpdateErrorHandler.
 */
package com.gartaza.faxlib;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

class JobUpdateAction implements ITransaction {
    final SentJobSubscriber subscriber;

    JobUpdateAction(SentJobSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void execute(DatabaseWrapper tx) {
        subscriber.mapper.job.save(tx);
    }
}
