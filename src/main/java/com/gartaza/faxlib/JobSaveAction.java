/*
 * DBFlow transaction body that saves the job held by the subscriber's mapper. SentJobSubscriber
 * runs it asynchronously after a successful upload, followed by SaveSuccessHandler or
 * SaveErrorHandler.
 */
package com.gartaza.faxlib;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

class JobSaveAction implements ITransaction {
    final SentJobSubscriber subscriber;

    JobSaveAction(SentJobSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void execute(DatabaseWrapper tx) {
        subscriber.mapper.job.save(tx);
    }
}
