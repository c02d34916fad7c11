/*
 * Turns each sampled set of job ids from JobQueryUpdater into one JobQueryTask. The ids and the
 * stored user id go into a JobQueryRequest, and a JobQueryCallback holding that request is
 * attached to the task. The updater's one permit is acquired just before execute, so a new batch
 * waits until the previous query's callback or listener has released it.
 */
package fax.jobs;

import android.util.Log;

import com.gartaza.faxlib.Api.JobQueryRequest;

import java.util.ArrayList;
import java.util.Set;

import app.fax.ThreadUtils;
import io.reactivex.functions.Consumer;

class JobQueryConsumer implements Consumer<Set<String>> {
    final JobQueryUpdater updater;
    JobQueryConsumer(JobQueryUpdater updater){
        this.updater = updater;
    }
    @Override
    public void accept(Set<String> jobUids) throws Exception {
        //show current thread id
        Log.d("abc", String.format("handle in thread id: %s, is uithead: %b",
                Thread.currentThread().getId(), ThreadUtils.isUiThread()));

        Log.d("abc", jobUids.toString());
        JobQueryRequest request = new JobQueryRequest();
        // Copied into an ArrayList, which UpdateSuccessListener relies on when it casts jobUids
        // back.
        request.jobUids = new ArrayList<>(jobUids);

        request.userUid = updater.userId;
        //do refresh job status with api
        com.gartaza.faxlib.Api.ProgressDialogLogger progressLogger =
                new com.gartaza.faxlib.Api.ProgressDialogLogger("GetJobQueryTask");
        com.gartaza.faxlib.Api.JobQueryTask task =
                new com.gartaza.faxlib.Api.JobQueryTask(updater.context, progressLogger);
        task.setCallback(new JobQueryCallback(this, request));
        updater.lock.acquire();
        task.execute(request);
    }
}
