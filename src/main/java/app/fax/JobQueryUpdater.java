package app.fax;

import com.gartaza.faxlib.Api.JobInfo;
import com.gartaza.faxlib.Api.JobsMap;
import com.raizlabs.android.dbflow.config.FlowManager;

import app.fax.db.FaxJob;
import app.fax.db.FaxJobColumns;
import app.fax2.FaxDatabase;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import com.google.gson.Gson;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobQueryUpdater {
    static final Gson gson = new Gson();
    static final Logger log = LoggerFactory.getLogger(FaxJobUpdater.class);

    /**
     * Applies server job states to local FaxJob rows inside one transaction. Jobs without a local
     * row, or already completed, are skipped. A row is saved only when applyResult reports a
     * change. The counter is an AtomicInteger because the anonymous class cannot reassign a
     * captured local.
     */
    public static void updateJobRecords(final JobsMap jobsMap, l9.g_2.e_2 success, final l9.g_2.d_2 failure) {

        log.debug("get job query task result: {}", "ok");

        log.debug("jobQueryResult: {}", gson.toJson(jobsMap));

        com.raizlabs.android.dbflow.config.b_2 query = FlowManager.d(FaxDatabase.class);

        final AtomicInteger updatedCount = new AtomicInteger();
        query.c(new l9.d_2() {
            @Override
            public void a(k9.g_2 sess) {
                for (Map.Entry<String, JobInfo> jobInfoEntry : jobsMap.jobs.entrySet()) {
                    FaxJob faxJob = new d9.n_2().c(FaxJob.class)
                            .o(FaxJobColumns.jobIdColumn.d(jobInfoEntry.getKey()))
                            .k(sess);

                    if (faxJob == null) continue;
                    if (Boolean.TRUE.equals(faxJob.completed)) continue; // do not process the job record that is completed
                    if (FaxJobUpdater.applyResult(faxJob, jobInfoEntry.getValue())) {
                        log.debug("update job record!");
                        faxJob.save(sess);
                        updatedCount.incrementAndGet();
                    }
                }

            }
        }).d(success).c(failure).b().a();
    }
}
