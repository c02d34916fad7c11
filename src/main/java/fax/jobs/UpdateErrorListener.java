/*
 * Logs a failed job record update for a query started by JobQueryConsumer and releases the
 * updater's permit in finally, so the next sampled batch can still run.
 */
package fax.jobs;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

class UpdateErrorListener implements Transaction.Error {
    final JobQueryCallback callback; UpdateErrorListener(JobQueryCallback callback){
        this.callback = callback;
    }
    @Override
    public void onError(Transaction task, Throwable error) {
        try {
            // 错误消息
            callback.consumer.updater.logger.error("processJobQueryResultAsync error" + error.getMessage());
        } finally {
            callback.consumer.updater.lock.release();
        }
    }
}
