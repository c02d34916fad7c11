/*
 * Brings local fax job rows into line with a job map from the server, using DBFlow's asynchronous
 * transaction queue. The method returns nothing. The outcome reaches the caller only through the
 * success and error callbacks it passes in, which are attached to the transaction before it runs.
 * Whether a row changed is decided by FaxJobUpdater.applyResult.
 */
package app.fax;

import com.gartaza.faxlib.Api.JobInfo;
import com.gartaza.faxlib.Api.JobsMap;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import app.fax.db.FaxJob;
import app.fax.db.FaxJobColumns;
import app.fax2.FaxDatabase;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import com.google.gson.Gson;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobRecordUpdater {
    /**
     * Used only to turn the job map into JSON for the debug log.
     */
    static final Gson gson = new Gson();
    static final Logger log = LoggerFactory.getLogger(FaxJobUpdater.class);

    /**
     * Applies server job states to local FaxJob rows inside one transaction. Jobs without a local
     * row, or already completed, are skipped. A row is saved only when applyResult reports a
     * change. The counter is an AtomicInteger because the anonymous class cannot reassign a
     * captured local.
     */
    public static void updateJobRecords(final JobsMap jobsMap, Transaction.Success success, final Transaction.Error failure) {

        log.debug("get job query task result: {}", "ok");

        // toJson runs on every call, whatever the log level, because the argument is built before
        // debug is called.
        log.debug("jobQueryResult: {}", gson.toJson(jobsMap));

        // FaxDatabase identifies which DBFlow database the transaction runs on.
        DatabaseDefinition database = FlowManager.getDatabase(FaxDatabase.class);

        final AtomicInteger updatedCount = new AtomicInteger();
        // beginTransactionAsync only builds the transaction. The work starts at execute() at the
        // end of the chain.
        database.beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper sess) {
                // The map's keys are server job ids, matched against jobIdColumn.
                for (Map.Entry<String, JobInfo> jobInfoEntry : jobsMap.jobs.entrySet()) {
                    // The query runs on sess, so the read is part of the same transaction. It
                    // returns the first matching row, or null.
                    FaxJob faxJob = new Select().from(FaxJob.class)
                            .where(FaxJobColumns.jobIdColumn.eq(jobInfoEntry.getKey()))
                            .querySingle(sess);

                    if (faxJob == null) continue;
                    if (Boolean.TRUE.equals(faxJob.completed)) continue; // do not process the job record that is completed
                    if (FaxJobUpdater.applyResult(faxJob, jobInfoEntry.getValue())) {
                        log.debug("update job record!");
                        // save(sess) writes inside the transaction rather than opening a new one.
                        faxJob.save(sess);
                        updatedCount.incrementAndGet();
                    }
                }

            }
        }).success(success).error(failure).build().execute();
    }
}
