/*
 * Derives counts, send outcomes and display states for a fax job from its completed flag,
 * submitFailed flag, job status and each recipient's included flag and status string. The three
 * counters and isAllSent only look at completed jobs and report 0 or false otherwise.
 * getSendResult and getJobState share one recipient tally: null, empty or pending statuses count
 * as pending, and "SCHEDULED" counts as scheduled. They differ in their inputs and result enums.
 * getJobStateLabel turns a JobStatus into display text.
 */
package app.fax;

import app.fax.db.FaxJob;
import app.fax.db.FaxRecipient;
import app.fax2.StringIds;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class JobStatusCounts {
    /**
     * Counts included recipients whose status is CANCELLED, ignoring case. Jobs that are not
     * completed always give 0.
     */
    public static int countCancelled(FaxJob job) {

        int cancelledCount = 0;
        if (Boolean.TRUE.equals(job.completed)) {
            for (FaxRecipient recipient : job.getRecipients()) {
                if (recipient.included && recipient.status.equalsIgnoreCase("CANCELLED")) {
                    cancelledCount++;
                }
            }
        }

        return cancelledCount;
    }

    /**
     * Included recipients that are neither cancelled nor sent. For example, recipients with the
     * statuses SENT, CANCELLED and FAILED give 1.
     */
    public static int countActive(FaxJob job) {
        int activeCount = 0;
        if (Boolean.TRUE.equals(job.completed)) {
            for (FaxRecipient recipient : job.getRecipients()) {
                if (recipient.included && !recipient.status.equalsIgnoreCase("CANCELLED") && !recipient.status.equalsIgnoreCase("SENT")) {
                    activeCount++;
                }
            }
        }

        return activeCount;
    }

    /**
     * Unlike countActive, this count also includes cancelled recipients. Anything included but not
     * SENT counts.
     */
    public static int countNotSent(FaxJob job) {
        int counter = 0;
        if (Boolean.TRUE.equals(job.completed)) {
            for (FaxRecipient recipient : job.getRecipients()) {
                if (recipient.included && !recipient.status.equalsIgnoreCase("SENT")) {
                    counter++;
                }
            }
        }

        return counter;
    }

    /**
     * Completed jobs resolve to OK, when every included recipient was sent (an excluded one counts
     * as done), or Error. For unfinished jobs, submit failure takes precedence
     * over everything else.
     */
    public static SendStatus getSendResult(FaxJob job) {
        if (Boolean.TRUE.equals(job.completed)) {
            int completed = 0;
            for (FaxRecipient recipient : job.getRecipients()) {
                // Excluded recipients count as completed. For example, three recipients with one
                // excluded and two SENT give completed = 3, which is OK.
                if (!recipient.included || recipient.status.equalsIgnoreCase("SENT")) {
                    completed++;
                }
            }

            if (completed == job.getRecipients().size()) {
                return SendStatus.OK;
            } else {
                return SendStatus.Error;
            }
        } else {
            if (job.submitFailed) {
                return SendStatus.SubmitError;
            }

            // Recipient statuses are inspected only when the job status is SENT, ignoring case.
            // Any other job status falls through to Queueing.
            if ("SENT".equalsIgnoreCase(job.status)) {
                // An enabled schedule with a future date reports Scheduling whatever the
                // recipients' statuses are.
                if (job.enableSchedule != null && job.enableSchedule && job.scheduleDate != null && job.scheduleDate.after(new Date())) {
                    return SendStatus.Scheduling;
                }

                List<String> pendingStatuses = Arrays.asList(PendingStatus.pendingStatuses);
                int pendingCount = 0;
                int scheduledCount = 0;

                for (FaxRecipient recipient : job.getRecipients()) {
                    // These comparisons are case-sensitive, unlike the SENT and CANCELLED checks
                    // elsewhere.
                    if (recipient.status == null || recipient.status.equals("") || pendingStatuses.contains(recipient.status)) {
                        pendingCount++;
                    } else if ("SCHEDULED".equals(recipient.status)) {
                        scheduledCount++;
                    }
                }
                int totalRecipients = job.getRecipients().size();
                // Pending is tested first, so an empty recipient list (0 == 0) gives Queueing. A
                // mix such as one pending and one scheduled recipient gives Processing.
                if (pendingCount == totalRecipients) {
                    return SendStatus.Queueing;
                } else if (scheduledCount == totalRecipients) {
                    return SendStatus.Scheduling;
                } else {
                    return SendStatus.Processing;
                }
            }

            return SendStatus.Queueing;
        }
    }

    /**
     * Unlike getSendResult, this never looks at the job status SENT or the schedule date.
     * Scheduled therefore needs every recipient to be SCHEDULED.
     */
    public static JobStatus getJobState(FaxJob job) {
        if (Boolean.TRUE.equals(job.completed)) {
            // A completed job whose status is "Error", ignoring case, maps to SubmitError rather
            // than Completed.
            if (job.status.equalsIgnoreCase("Error")) {
                return JobStatus.SubmitError;
            }

            return JobStatus.Completed;
        } else {
            if (job.submitFailed) {
                return JobStatus.SubmitError;
            }
            List<String> pendingStatuses = Arrays.asList(PendingStatus.pendingStatuses);
            int pendingCount = 0;
            int scheduledCount = 0;

            for (FaxRecipient recipient : job.getRecipients()) {
                if (recipient.status == null || recipient.status.equals("") || pendingStatuses.contains(recipient.status)) {
                    pendingCount++;
                } else if ("SCHEDULED".equals(recipient.status)) {
                    scheduledCount++;
                }
            }
            int totalRecipients = job.getRecipients().size();
            if (pendingCount == totalRecipients) {
                return JobStatus.Queueing;
            } else if (scheduledCount == totalRecipients) {
                return JobStatus.Scheduled;
            } else {
                return JobStatus.Processing;
            }
        }
    }

    /**
     * Maps each state to its display string from AccountManager.
     */
    public static String getJobStateLabel(JobStatus jobStatus) {
        switch (jobStatus) {
            case Processing:
                return AccountManager.getInstance().getStringOrEmpty(StringIds.processingStatus);
            case Queueing:
                return AccountManager.getInstance().getStringOrEmpty(StringIds.queueingStatus);
            case Scheduled:
                return AccountManager.getInstance().getStringOrEmpty(StringIds.scheduledStatus);
            case SubmitError:
                return AccountManager.getInstance().getStringOrEmpty(StringIds.submitErrorStatus);
            case Completed:
                return AccountManager.getInstance().getStringOrEmpty(StringIds.completedStatus);
            // Reached only by a constant without a case above, which then gets an empty label.
            default:
                return "";
        }
    }

    /**
     * Same test as the completed branch of getSendResult, returning true where that returns OK. It
     * is always false for unfinished jobs.
     */
    public static boolean isAllSent(FaxJob job) {
        if (Boolean.TRUE.equals(job.completed)) {
            int completed = 0;
            for (FaxRecipient recipient : job.getRecipients()) {
                if (!recipient.included || recipient.status.equalsIgnoreCase("SENT")) {
                    completed++;
                }
            }

            if (completed == job.getRecipients().size()) {
                return true;
            }
        }

        return false;
    }
}
