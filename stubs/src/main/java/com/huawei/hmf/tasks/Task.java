// Stand-in for Huawei HMF's com.huawei.hmf.tasks.Task (the HMS task library, not served by any registry here).
// Only the members the code calls. The one implementation is taskcore.TaskImpl.
package com.huawei.hmf.tasks;

public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
