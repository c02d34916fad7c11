// Stand-in for the HMF task library's internal task implementation (com.huawei.hmf.tasks.a.i in the
// shipped library; readable alias taskcore.TaskImpl in this code). It really completes and really runs
// its listeners: those added before completion run on the thread that completes the task, those added
// after run at once on the adding thread. (The real library posts listeners without an executor to the
// UI thread; running them directly keeps Tasks.await from depending on a looper that a test may not be
// idling.)
package taskcore;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one outcome guarded by lock: finish records the first result or exception, wakes waiters,
 * and hands a snapshot of pending listeners to run outside the lock, success ones only when the
 * exception is null; getResult rethrows a stored exception wrapped in RuntimeException and
 * otherwise returns result, which is null before completion.
 */
public class TaskImpl<TResult> extends Task<TResult> {
    private final Object lock = new Object();
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<OnSuccessListener<TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();

    public void setResult(TResult value) {
        finish(value, null);
    }

    public void setException(Exception e) {
        finish(null, e);
    }

    private void finish(TResult value, Exception e) {
        List<OnSuccessListener<TResult>> onSuccess;
        List<OnFailureListener> onFailure;
        synchronized (lock) {
            if (complete) {
                return; // a second outcome is ignored
            }
            complete = true;
            result = value;
            exception = e;
            onSuccess = new ArrayList<>(successListeners);
            onFailure = new ArrayList<>(failureListeners);
            successListeners.clear();
            failureListeners.clear();
            lock.notifyAll();
        }
        if (e == null) {
            for (OnSuccessListener<TResult> l : onSuccess) l.onSuccess(value);
        } else {
            for (OnFailureListener l : onFailure) l.onFailure(e);
        }
    }

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            if (exception != null) throw new RuntimeException(exception);
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        synchronized (lock) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
        }
        if (exception == null) listener.onSuccess(result);
        return this;
    }

    @Override
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        synchronized (lock) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        if (exception != null) listener.onFailure(exception);
        return this;
    }
}
