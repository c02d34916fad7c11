/*
 * Receives the outcome of a job status query started by JobQueryConsumer. On success the returned
 * jobs map goes to JobRecordUpdater with listeners that broadcast the queried ids and release the
 * updater's permit. On an error or a null result it logs and releases the permit itself, so the
 * next sampled batch is not left waiting on acquire.
 */
package fax.jobs;

import com.gartaza.faxlib.Api.ApiCallback;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.JobQueryRequest;
import com.gartaza.faxlib.Api.JobsMap;

import app.fax.JobRecordUpdater;

class JobQueryCallback implements ApiCallback<JobsMap> {
    final JobQueryConsumer consumer;
    final JobQueryRequest request;
    JobQueryCallback(JobQueryConsumer consumer, JobQueryRequest request){
        this.consumer = consumer;
        this.request = request;
    }
    @Override
    public void onResult(ApiResult<JobsMap> result) {
        if (!result.isSuccess()) {

            if (result.getError() != null) {
                consumer.updater.logger.error(result.getError().getMessage());
            }
            consumer.updater.lock.release();
            return;
        }

        JobsMap jobQueryResult = result.getResult();
        if (jobQueryResult == null) {
            consumer.updater.logger.error("job query result is null!");
            consumer.updater.lock.release();
            return;
        }

        JobRecordUpdater.updateJobRecords(
                jobQueryResult,
                new UpdateSuccessListener(this),
                new UpdateErrorListener(this)
        );

    }
}
