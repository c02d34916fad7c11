/*
 * Callback that receives a Task once it has completed.
 */
package app.tasks;

import com.huawei.hmf.tasks.Task;

public interface CompleteListener<TResult> {
    public void onComplete(Task<TResult> task);
}
