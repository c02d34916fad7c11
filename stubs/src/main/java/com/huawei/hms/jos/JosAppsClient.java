// Stand-in for Huawei JOS's com.huawei.hms.jos.JosAppsClient (not served by any registry here).
// init signs nothing in and reaches no service: it hands back a task that has already succeeded.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;

import taskcore.TaskImpl;

public class JosAppsClient {
    JosAppsClient() { }

    public Task<Void> init(AppParams appParams) {
        TaskImpl<Void> task = new TaskImpl<Void>();
        task.setResult(null);
        return task;
    }
}
