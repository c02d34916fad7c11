/*
 * Helpers for blocking on a Task and for starting Callables as Tasks. Both wait methods first go
 * through TaskHelper.checkNotMainThread. A task that is already complete returns its result
 * through TaskHelper.getResult without waiting. Otherwise one WaitListener is registered for both
 * success and failure, so either outcome can release its latch before the result is read.
 */
package app.tasks;

import com.huawei.hmf.tasks.Task;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import taskcore.TaskHelper;

public class Tasks {
    private static TaskHelper helper = new TaskHelper();

    /**
     * Waits with no time limit, so it stays blocked until the task succeeds or fails.
     */
    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException, InterruptedException {
        TaskHelper.checkNotMainThread("await must not be called on the UI thread");
        if (task.isComplete())
            return TaskHelper.getResult(task);
        TaskHelper.WaitListener<TResult> waitListener = new TaskHelper.WaitListener();
        task.addOnSuccessListener(waitListener).addOnFailureListener(waitListener);
        waitListener.latch.await();
        return TaskHelper.getResult(task);
    }

    /**
     * For example, a 5-second limit on a task still running after 5 seconds makes the latch await
     * return false, and TimeoutException is thrown. The task itself keeps running.
     */
    public static <TResult> TResult awaitWithTimeout(Task<TResult> task, long patientWaitTime, TimeUnit tm) throws ExecutionException, InterruptedException,  TimeoutException {
        TaskHelper.checkNotMainThread("await must not be called on the UI thread");
        if (!task.isComplete()) {
            TaskHelper.WaitListener<TResult> waitListener = new TaskHelper.WaitListener();
            task.addOnSuccessListener(waitListener).addOnFailureListener(waitListener);
            if (!waitListener.latch.await(patientWaitTime, tm))
                throw new TimeoutException("Timed out waiting for Task");
        }
        return TaskHelper.getResult(task);
    }

    /**
     * Runs the callable on the shared background service from TaskExecutors.
     */
    public static <TResult> Task<TResult> callAsync(Callable<TResult> callable) {
        return helper.startOn(TaskExecutors.getExecutorService(), callable);
    }

    /**
     * Lets the caller choose the executor, for example TaskExecutors.getDirectExecutor() or
     * getBackgroundExecutor().
     */
    public static <TResult> Task<TResult> callOnExecutor(Executor executor, Callable<TResult> callable) {
        return helper.startOn(executor, callable);
    }
}
