/*
 * Task completion callback that can also be told to cancel.
 */
package app.tasks;

import com.huawei.hmf.tasks.Task;

public interface CancellableCompleteListener<TResult> {
    public void onComplete(Task<TResult> task);

    public void cancel();
}
