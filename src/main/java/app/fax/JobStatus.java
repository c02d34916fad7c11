/*
 * Coarse lifecycle states of a fax job, as computed by JobStatusCounts.getJobState.
 */
package app.fax;

public enum JobStatus {
    SubmitError, Queueing, Scheduled, Processing, Completed
}
