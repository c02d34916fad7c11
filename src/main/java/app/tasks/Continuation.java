/*
 * Generic type pairing a task's result type with a continuation's result type.
 */
package app.tasks;

public interface Continuation<TResult, TContinuationResult> {

}
