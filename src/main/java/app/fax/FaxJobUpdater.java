/*
 * Merges job status from the server into a locally stored FaxJob and its recipients, then
 * recomputes whether the job is complete. applyResult goes through applyResultIfIncomplete, which
 * leaves completed jobs alone, to applyRecipientResultLogged. That method copies newer recipient
 * states, job fields and the estimated time, then calls updateCompletion. Each entry point returns
 * whether anything on the job changed, so callers can decide whether to save it. All methods are
 * static and change the passed objects in place.
 */
package app.fax;

import com.gartaza.faxlib.Api.FaxJobStatus;
import com.gartaza.faxlib.Api.JobInfo;

import app.fax.db.FaxJob;
import app.fax.db.FaxRecipient;

import java.util.Date;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FaxJobUpdater {
    static final Logger log = LoggerFactory.getLogger(FaxJobUpdater.class);

    /**
     * Counts the recipients whose completed flag is set; an empty recipient list gives 0.
     */
    public static int countCompleted(FaxJob faxJob) {
        int n = 0;
        for (FaxRecipient recipient : faxJob.getRecipients()) {
            if (recipient.completed) {
                n++;
            }
        }
        return n;
    }


    /**
     * Derives job completion from the recipient flags and returns true only when the completed
     * flag or the completion time changes. A job with no recipients counts as complete, because 0
     * equals a size of 0.
     */
    public static boolean updateCompletion(FaxJob faxJob) {
        boolean completedChanged;
        int numCompleted = 0;
        Date completedOn = null;
        // completedOn ends as the latest endOn among completed recipients, and a null taken first
        // is replaced by the next completed recipient's endOn. Example: end times of 10:00 and
        // 10:05 give 10:05.
        for (FaxRecipient recipient : faxJob.getRecipients()) {
            if (recipient.completed) {
                numCompleted++;
                if (completedOn == null) {
                    completedOn = recipient.endOn;
                } else if (recipient.endOn != null && completedOn.before(recipient.endOn)) {
                    completedOn = recipient.endOn;
                }
            }
        }

        // faxJob is completed iff all recipients have completed.
        boolean newCompleted = numCompleted == faxJob.getRecipients().size();
        if (newCompleted) {
            if (Boolean.TRUE.equals(faxJob.completed)) {
                // The job was already complete, so a change is reported only when the time
                // differs, with null handled on both sides.
                if (faxJob.completedOn == null ? completedOn != null : !faxJob.completedOn.equals(completedOn)) {
                    completedChanged = true;
                } else {
                    completedChanged = false;
                }
            } else {
                completedChanged = true;
            }
            faxJob.completed = Boolean.valueOf(true);
            faxJob.completedOn = completedOn;

            return completedChanged;
        } else {
            boolean old = Boolean.TRUE.equals(faxJob.completed);
            faxJob.completed = Boolean.valueOf(false);

            // Returns true exactly when this turns a job that was complete back to incomplete.
            return old;
        }
    }

    /**
     * Apply JobInfo to current FaxJob object.
     * @return If the object is updated by this call
     */
    public static Boolean applyResult(FaxJob faxJob, JobInfo jobInfo) {
        return applyResultIfIncomplete(faxJob, jobInfo, true);
    }


    /**
     * The logging flag only decides whether the log calls are made. A job already marked completed
     * is never changed and yields false.
     */
    public static Boolean applyResultIfIncomplete(FaxJob faxJob, JobInfo jobInfo, boolean logging) {

        if (logging) {
            log.debug("update faxjob id: {}", faxJob.id);
        }

        // A completed job is final here, so the server data is not applied at all.
        if (Boolean.TRUE.equals(faxJob.completed)) {
            if (logging) {
                log.info("fax job have already completed!");
            }
            return false;
        } else {
            return applyRecipientResult(faxJob, jobInfo);
        }
    }



    public static Boolean applyRecipientResult(FaxJob faxJob, JobInfo jobInfo) {
        return applyRecipientResultLogged(faxJob, jobInfo, true);
    }


    /**
     * Update the recipient states based on the jobInfo received from server.
     * The current states will be overwritten (if needed) using data
     * in jobInfo.
     *
     * The function will return true if any recipient or job state changed,
     * false otherwise.
     */
    public static Boolean applyRecipientResultLogged(FaxJob faxJob, JobInfo jobInfo, boolean logging) {
        if (logging) {
            log.debug("faxjob completed: {}", jobInfo.completed);
        }

        if (logging) {
            log.debug("faxjob recipients size: {}", jobInfo.recipients.size());
        }

        boolean recipientStatusChanged = false;
        int recipientLogUpdated = 0;
        // Recipients are looked up by their lowercased number, so a server key containing
        // upper-case letters is not found and that recipient is left unchanged.
        for (FaxRecipient recipientLog : faxJob.getRecipients()) {
            FaxJobStatus recipientStatus = jobInfo.recipients.get(recipientLog.number.toLowerCase());
            if (recipientStatus != null) {
                // Version guard: a status that is not newer than the stored one is skipped, so
                // repeated or out-of-order replies never roll a recipient back. Example: with
                // version 3 stored, 3 or 2 is skipped and 4 is applied.
                if (recipientLog.version >= recipientStatus.version) {
                    if (logging) {
                        log.warn("skip update recipientLog current version: {} / new version: {}", recipientLog.version, recipientStatus.version);
                        log.warn("skip update recipientLog current status: {} / new status: {}", recipientLog.status, recipientStatus.status);
                    }
                    continue;
                }

                if (logging) {
                    log.debug("recipient Version: {}", recipientStatus.version);
                    log.debug("recipient Completed: {}", recipientStatus.completed);
                    log.debug("recipient Error: {}", recipientStatus.error);
                    log.debug("recipient Status: {}", recipientStatus.status);
                }

                recipientLogUpdated++;

                // These fields are overwritten as a group, including the completed flag and endOn
                // that updateCompletion reads later.
                recipientLog.version = recipientStatus.version;
                recipientLog.status = recipientStatus.status;
                recipientLog.completed = recipientStatus.completed;
                recipientLog.reason = recipientStatus.error;

                if (recipientStatus.sentLog != null) {
                    recipientLog.devicePort = recipientStatus.sentLog.devicePort;
                    // Times are unix seconds. Zero or less means unset and keeps the stored value.
                    if (recipientStatus.sentLog.endOn > 0) {
                        recipientLog.endOn = DateUtil.fromUnixSeconds(recipientStatus.sentLog.endOn);
                    }
                    if (recipientStatus.sentLog.startOn > 0) {
                        recipientLog.startOn = DateUtil.fromUnixSeconds(recipientStatus.sentLog.startOn);
                    }
                    recipientLog.pagesSent =   recipientStatus.sentLog.pagesSent;
                    recipientLog.retryCount =  recipientStatus.sentLog.retryCount;
                    recipientLog.retryDetails = recipientStatus.sentLog.retryDetails;
                    recipientLog.transTime = recipientStatus.sentLog.transTime;
                    recipientLog.csid =   recipientStatus.sentLog.csid;
                }
            }
        }



        // Only overwrite the job-level state when both sides list
        // the same number of recipients.
        if (jobInfo.recipients.size() == faxJob.getRecipients().size()) {
            // updateCompletion below recomputes completed from the recipients and treats this
            // copied server value as the old state when it decides what changed.
            faxJob.notExist = jobInfo.notExist;
            faxJob.completed = jobInfo.completed;
        }


        if (jobInfo.estimatedCompletionTime != null && jobInfo.estimatedCompletionTime > 0) {
            faxJob.estimatedCompletedOn = DateUtil.fromUnixSeconds(jobInfo.estimatedCompletionTime);
        }

        int recipientLogFieldUpdated = 0;
        // When the counts matched, notExist was already copied above, so this only counts a change
        // when the counts differ. A null from the server never clears the stored value.
        if (jobInfo.notExist != null && !jobInfo.notExist.equals(faxJob.notExist)) {
            recipientLogFieldUpdated++;
            faxJob.notExist = jobInfo.notExist;
        }


        if (jobInfo.jobRefNo != null && !jobInfo.jobRefNo.equals(faxJob.reference)) {
            recipientLogFieldUpdated++;
            faxJob.reference = jobInfo.jobRefNo;
        }

        // Runs last, so completion reflects every recipient change made above.
        boolean updated = updateCompletion(faxJob);

        // Returns true when completion changed, any recipient was rewritten, or notExist or the
        // reference changed.
        return updated || recipientLogUpdated > 0 || recipientLogFieldUpdated > 0 ? true : recipientStatusChanged;
    }
}
