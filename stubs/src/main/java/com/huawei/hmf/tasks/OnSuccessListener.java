// Stand-in for Huawei HMF's com.huawei.hmf.tasks.OnSuccessListener (not served by any registry here).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
