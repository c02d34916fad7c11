/*
 * Tracks job ids from pushed job status lists and hands them to JobQueryConsumer for a status
 * query at most once every ten seconds. For each job in a payload, handle records the newest
 * timestamp seen in lastUpdateTimes and then publishes a copy of all tracked ids; sampling
 * forwards only the latest copy in each window. The context, logger, user id, permit and timestamp
 * map are shared with the consumer, the callback and both listeners.
 */
package fax.jobs;

import android.content.Context;

import com.gartaza.faxlib.Api.JobList;
import com.gartaza.faxlib.Api.JobStatus;
import com.gartaza.faxlib.Api.TypedPayload;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import app.fax.FaxUserUtils;
import app.fax.ThreadUtils;
import app.fax.db.EFaxUser;
import handler.JobHandler;
import io.reactivex.subjects.PublishSubject;
import com.google.gson.Gson;
import org.slf4j.Logger;

/**
 * Subscribe job updating
 * */
public class JobQueryUpdater implements JobHandler {

    Gson converter = new Gson();
    //data
    ConcurrentHashMap<String,Long> lastUpdateTimes = new ConcurrentHashMap<>();
    PublishSubject<Set<String>> pendingJobs = PublishSubject.create();

    //properties
    Context context = null;
    /**
     * One permit, so only one job query runs at a time: JobQueryConsumer takes it and
     * JobQueryCallback or an update listener gives it back.
     */
    Semaphore lock = new Semaphore(1);
    String userId = null;
    Logger logger = null;

    public JobQueryUpdater() {
        pendingJobs.sample(10, TimeUnit.SECONDS).subscribe(new JobQueryConsumer(this));
    }

    @Override
    public void handle(Context context, Logger logger, TypedPayload payload) {
        if (this.context == null) {
            this.context = context;
        }
        if (this.logger == null) {
            this.logger = logger;
        }

        // The user is loaded only until an id is found; with no stored user the payload is dropped
        // and the next call tries again.
        if (this.userId == null){
            EFaxUser faxUser = FaxUserUtils.loadUser();
            if(faxUser == null){
                logger.error("Error cannot get user ");
                return;
            }
            this.userId = faxUser.getUserId();
        }

        //show current thread id
        logger.debug(String.format("handle in thread id: %s, is uithead: %b",
                Thread.currentThread().getId(), ThreadUtils.isUiThread()));

        JobList jobQueryResult = converter.fromJson(payload.data, JobList.class);
        logger.debug("get job query task result: {}", "ok");
        if(jobQueryResult!=null){
            for(JobStatus job : jobQueryResult.jobs){
                String id = job.jobId;
                // Keeps the larger timestamp per job: with 100 stored, a payload stamped 90 leaves
                // it, and one stamped 120 replaces it.
                if(!lastUpdateTimes.containsKey(id)){
                    lastUpdateTimes.put(id, jobQueryResult.timestamp);
                }
                else {
                    long time = lastUpdateTimes.get(id);
                    if(time < jobQueryResult.timestamp){
                        lastUpdateTimes.put(id, jobQueryResult.timestamp);
                    }
                }
                //put active jobs to subscriber
                pendingJobs.onNext(new HashSet<String>(lastUpdateTimes.keySet()));
            }
        }
    }

}
