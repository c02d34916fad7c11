package fax.jobs;

import l9.g_2;

class UpdateErrorListener implements g_2.d_2 {
    final JobQueryCallback callback; UpdateErrorListener(JobQueryCallback callback){
        this.callback = callback;
    }
    @Override
    public void a(g_2 task, Throwable error) {
        try {
            // 错误消息
            callback.consumer.updater.logger.error("processJobQueryResultAsync error" + error.getMessage());
        } finally {
            // Released even if logging throws; otherwise the consumer's next acquire blocks
            // forever.
            callback.consumer.updater.lock.release();
        }
    }
}
