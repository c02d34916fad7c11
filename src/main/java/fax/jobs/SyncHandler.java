/*
 * Collects per-recipient fax statuses from pushed job maps and writes them in batches to the
 * stored FaxJob rows. handle merges each payload into pendingRecipients, keeping the highest
 * version per recipient, and publishes a copy of all pending job ids. The constructor's pipeline
 * samples those copies every ten seconds and, on the io scheduler, runs one transaction per sample
 * that takes out each job's bucket, applies it to the job if it is stored and not completed, and
 * saves any change. A single permit keeps passes from overlapping, and a successful pass
 * broadcasts the sampled ids and may show the rate prompt.
 */
package fax.jobs;

import android.content.Context;
import android.util.Log;

import com.gartaza.faxlib.Api.FaxJobStatus;
import com.gartaza.faxlib.Api.JobInfo;
import com.gartaza.faxlib.Api.JobsMap;
import com.gartaza.faxlib.Api.TypedPayload;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import app.fax.AppBroadcasts;
import app.fax.FaxJobUpdater;
import app.fax.JobStatusCounts;
import app.fax.RateUsPrompt;
import app.fax.ThreadUtils;
import app.fax.db.FaxJob;
import app.fax.db.FaxJobColumns;
import app.fax2.FaxDatabase;
import handler.JobHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import com.google.gson.Gson;
import org.slf4j.Logger;

/**
 * Subscribe job statuses updating notifications and sync to database
 * */
public class SyncHandler implements JobHandler {

    Gson converter = new Gson();
    /**
     * Looked up once; each pass opens its async transaction on this database.
     */
    DatabaseDefinition database = FlowManager.getDatabase(FaxDatabase.class);

    /**
     * Job id to recipient key to the newest FaxJobStatus seen, held until a database pass takes
     * the job's entry out to write it. handle and that take both lock this handler, so a status
     * never goes into a bucket that a pass has already taken.
     */
    ConcurrentHashMap<String, ConcurrentHashMap<String, FaxJobStatus>> pendingRecipients = new ConcurrentHashMap<>();
    /**
     * Carries full copies of the pending job ids from handle to the sampled pipeline, so the
     * latest copy in a window covers every job still waiting.
     */
    PublishSubject<Set<String>> pendingSubject = PublishSubject.create();

    /**
     * Kept from the first handle call and read by the listeners; a pass only runs after handle has
     * published, so both are set by then.
     */
    Context context = null;
    Logger logger = null;

    /**
     * Raised in a pass when a saved job is all sent; that pass's success listener shows the rate
     * prompt and clears it, while after a failed pass it stays set until a later success.
     */
    AtomicBoolean hasChanges = new AtomicBoolean();
    /**
     * One permit keeps passes from overlapping: it is acquired before a transaction is executed
     * and released by that transaction's success or error listener.
     */
    Semaphore lock = new Semaphore(1);

    public SyncHandler() {
        // Subscribed here, on the caller's thread: a subscription moved to another thread could
        // come after the first handle() publishes, and the first statuses would wait for the next
        // push. The work still runs on the io scheduler.
        pendingSubject.sample(10, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Set<String>>(){
                    @Override
                    public void accept(Set<String> set) throws Exception {
                        //show current thread id
                        Log.d("abc", String.format("handle in thread id: %s, is uithead: %b",
                                Thread.currentThread().getId(), ThreadUtils.isUiThread()));

                        Log.d("abc", set.toString());

                        // An empty sample writes nothing and returns before the permit is taken,
                        // so no release is owed.
                        if (set.size()==0){
                            Log.d("abc", "not update");
                            return;
                        }

                        // Runs after the transaction commits. It broadcasts every id in the
                        // sample, including ids whose bucket was already taken or whose job was
                        // missing or complete, and releases the permit in finally so a failing
                        // prompt or broadcast cannot hold it.
                        Transaction.Success successListener = new Transaction.Success(){
                            @Override
                            public void onSuccess(Transaction task) {
                                try {
                                    Log.d("abc", String.format("%s - thread id: %d", "efrecipient - stus handler release", Thread.currentThread().getId()));
                                    if(set.size() > 0) {
                                        // The prompt is shown at most once per pass, however many
                                        // jobs became all sent.
                                        if (hasChanges.get()) {
                                            RateUsPrompt.promptRateUsIfDue(context);
                                            hasChanges.set(false);
                                        }
                                        ArrayList<String> updatedJobs = new ArrayList<>();
                                        for (String key : set) {
                                            updatedJobs.add(key);
                                        }
                                        logger.debug("broadcast_update_fax_job: " + updatedJobs.toString());
                                        AppBroadcasts.sendFaxJobUpdate(context, updatedJobs);
                                    }
                                } finally {
                                    lock.release();
                                }
                            }
                        };

                        // A failed pass logs the error and sends no broadcast; buckets it already
                        // removed are not put back into pendingRecipients.
                        Transaction.Error failureListener = new Transaction.Error(){
                            @Override
                            public void onError(Transaction task, Throwable error) {
                                try {
                                    Log.d("abc", String.format("%s - thread id: %d", "efrecipient - stus handler release", Thread.currentThread().getId()));
                                    logger.error(error.getMessage());
                                } finally {
                                    lock.release();
                                }
                            }
                        };
                        Transaction task = database.beginTransactionAsync(new ITransaction() {
                            @Override
                            public void execute(DatabaseWrapper session) {
                                //check if there is pending changes and update to database
                                for (String key : set) {

                                    // Null when an earlier pass already took this job; such ids
                                    // are skipped. Taken out before handling, so the next snapshot
                                    // only carries ids that got new statuses since.
                                    ConcurrentHashMap<String, FaxJobStatus> faxJobStatusMap;
                                    synchronized (SyncHandler.this) {
                                        faxJobStatusMap = pendingRecipients.remove(key);
                                    }

                                    if(faxJobStatusMap == null){
                                        continue;
                                    }
                                    // Read through the pass's session, the same one the save below
                                    // uses.
                                    FaxJob faxJob = new Select()
                                            .from(FaxJob.class)
                                            .where(FaxJobColumns.jobIdColumn.eq(key))
                                            .querySingle(session);

                                    // Missing or already completed jobs are left as they are, yet
                                    // their pending statuses are still discarded.
                                    if (faxJob != null && !Boolean.TRUE.equals(faxJob.completed)) {
                                        // The pending statuses are wrapped in a JobInfo so they
                                        // can be passed to FaxJobUpdater.applyResultIfIncomplete,
                                        // which reports whether the job changed.
                                        JobInfo jobInfo = new JobInfo();
                                        jobInfo.recipients.putAll(faxJobStatusMap);

                                        boolean recipientJobsUpdated
                                                = FaxJobUpdater.applyResultIfIncomplete(faxJob, jobInfo, false);

                                        if (recipientJobsUpdated) {
                                            // If the job ends up marked completed while fewer
                                            // recipients count as completed than it has, the flag
                                            // is cleared again: with 3 recipients and 2 completed,
                                            // completed becomes false.
                                            if (faxJob.completed) {
                                                int recipientCount = faxJob.getRecipients().size();
                                                int completedCount = FaxJobUpdater.countCompleted(faxJob);

                                                if (completedCount != recipientCount) {
                                                    faxJob.completed = false;
                                                }
                                            }
                                            // Saved only when the update reported a change, inside
                                            // the pass's transaction.
                                            faxJob.save(session);

                                            // hasChanges is raised here and never cleared here, so
                                            // one all-sent job in the pass is enough for the
                                            // prompt.
                                            if (!hasChanges.get()) {
                                                if (JobStatusCounts.isAllSent(faxJob)) {
                                                    // 当前有变化，并且所有发送任务为发送成功
                                                    hasChanges.set(true);
                                                }
                                            }
                                        }
                                    }
                                }
                                Log.d("abc", String.format("%s - thread id: %d", "efrecipient - transaction end", Thread.currentThread().getId()));
                            }
                        })
                                .success(successListener)
                                .error(failureListener)
                                .build();

                        Log.d("abc", String.format("%s - thread id: %d", "efrecipient - stus handler acquire", Thread.currentThread().getId()));
                        // Waits for the previous pass's listener to release the permit before
                        // task.execute() is called.
                        lock.acquire();
                        // execute queues the asynchronous transaction and returns; the permit
                        // stays held until one of the listeners above runs.
                        task.execute();
                    }
                        });
    }

    @Override
    public synchronized void handle(Context context, Logger logger, TypedPayload payload) {

        // Context and logger are taken from the first call only; later values are ignored.
        if (this.context == null) {
            this.context = context;
        }
        if (this.logger == null) {
            this.logger = logger;
        }

        //show current thread id
        logger.debug(String.format("handle in thread id: %s, is uithead: %b",
                Thread.currentThread().getId(), ThreadUtils.isUiThread()));

        // An empty or unreadable payload converts to null and is dropped.
        JobsMap jobQueryResult = this.converter.fromJson(payload.data, JobsMap.class);
        logger.debug("get job query task result: {}", "ok");
        logger.debug("jobQueryResult: {}", converter.toJson(jobQueryResult));
        if (jobQueryResult == null) {
            return;
        }

        //update jobs & recipients
        for( Map.Entry<String, JobInfo> entry: jobQueryResult.jobs.entrySet() ){
            //create bucket for job
            ConcurrentHashMap<String, FaxJobStatus> recipients;
            // A job's bucket is reused while still pending, so statuses from several pushes in one
            // sample window accumulate in it.
            if(!pendingRecipients.containsKey(entry.getKey())) {
                recipients = new ConcurrentHashMap<>();
                pendingRecipients.put(entry.getKey(), recipients);
            }
            else {
                recipients = pendingRecipients.get(entry.getKey());
            }
            //update recipients
            for( Map.Entry<String, FaxJobStatus> recipient: entry.getValue().recipients.entrySet() ){
                // Per recipient, the status with the highest version wins: with version 3 held, an
                // incoming 2 or 3 is ignored and a 4 replaces it.
                if (!recipients.containsKey(recipient.getKey())){
                    recipients.put(recipient.getKey(), recipient.getValue());
                }
                else {
                    //compare versions
                    if(recipient.getValue().version > recipients.get(recipient.getKey()).version){
                        recipients.put(recipient.getKey(), recipient.getValue());
                    }
                }

            }
        }
        //update subscribe jobs
        if(pendingRecipients.keySet().size() > 0) {
            System.out.println(pendingRecipients.keySet().toString());
            System.out.println("on next");

            // A copy is published because the pass reads the ids later on another thread while
            // handle keeps adding keys and passes remove them; it includes jobs left from earlier
            // pushes that no pass has taken yet.
            pendingSubject
                    .onNext(new HashSet<String>(pendingRecipients.keySet()));
        }

    }
}
