/*
 * Send outcome of a fax job, as computed by JobStatusCounts.getSendResult.
 */
package app.fax;

public enum SendStatus {
    OK, Error, Queueing, Scheduling, Processing, SubmitError
}
