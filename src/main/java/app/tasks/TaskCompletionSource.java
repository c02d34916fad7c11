/*
 * Producer side of a task: the holder completes the wrapped TaskImpl with setResult or
 * setException, and consumers only see it through getTask.
 */
package app.tasks;

import com.huawei.hmf.tasks.Task;

import taskcore.TaskImpl;

public class TaskCompletionSource<TResult> {

    public TaskCompletionSource() { }

    /**
     * Field initialisers run before the constructor body, so the task exists as soon as the source
     * is created.
     */
    private final TaskImpl<TResult> task = new TaskImpl<TResult>();

    public Task<TResult> getTask() {
        return this.task;
    }

    public void setException(Exception e) {
        this.task.setException(e);
    }

    public void setResult(TResult result) {
        this.task.setResult(result);
    }
}
