/*
 * Once the queried jobs' records are stored, stops tracking those ids in the updater's
 * lastUpdateTimes, broadcasts them as updated fax jobs and releases the updater's permit in
 * finally.
 */
package fax.jobs;

import java.util.ArrayList;
import java.util.Date;

import app.fax.AppBroadcasts;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

class UpdateSuccessListener implements Transaction.Success {
    final JobQueryCallback callback;
    UpdateSuccessListener(JobQueryCallback callback){
        this.callback = callback;
    }
    @Override
    public void onSuccess(Transaction task) {
        try {
            // 如果已经是最新的，就清空待更新列表
            Date d = new Date();
            // Now in whole seconds, compared directly with the timestamps JobQueryUpdater stored
            // from payloads: with now at 1005, an id stored at 1000 is dropped, while one stored
            // at 1010 stays tracked for a later query.
            long timeInSecondsSinceEpoch = d.getTime() / 1000;
            for(String id : callback.request.jobUids){
                if(callback.consumer.updater.lastUpdateTimes.containsKey(id)){
                    long old = callback.consumer.updater.lastUpdateTimes.get(id);
                    if(old <= timeInSecondsSinceEpoch){
                        callback.consumer.updater.lastUpdateTimes.remove(id);
                    }
                }
            }
            callback.consumer.updater.logger.debug("broadcastUpdateFaxJob : " + callback.request.jobUids.toString());
            // The cast holds because JobQueryConsumer builds jobUids as an ArrayList.
            AppBroadcasts.sendFaxJobUpdate(callback.consumer.updater.context, (ArrayList<String>)callback.request.jobUids);
        } finally {
            callback.consumer.updater.lock.release();
        }
    }
}
