// Stand-in for the HMF task library's internal task API helper (com.huawei.hmf.tasks.a.j in the shipped
// library; readable alias taskcore.TaskHelper in this code), used by app/tasks/Tasks.
package taskcore;

import android.os.Looper;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * Runs a Callable on an Executor and settles a TaskImpl with its value or thrown exception; it
 * also rejects main-Looper calls, unwraps finished tasks and offers a latch released on success or
 * failure.
 */
public class TaskHelper {

    public static void checkNotMainThread(String message) {
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    public static <TResult> TResult getResult(Task<TResult> task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        throw new ExecutionException(task.getException());
    }

    public <TResult> Task<TResult> startOn(Executor executor, final Callable<TResult> callable) {
        final TaskImpl<TResult> task = new TaskImpl<TResult>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                TResult value;
                try {
                    value = callable.call();
                } catch (Exception e) {
                    task.setException(e);
                    return;
                }
                task.setResult(value);
            }
        });
        return task;
    }

    public static class WaitListener<TResult> implements OnSuccessListener<TResult>, OnFailureListener {
        public final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public void onSuccess(TResult result) {
            latch.countDown();
        }

        @Override
        public void onFailure(Exception e) {
            latch.countDown();
        }
    }
}
