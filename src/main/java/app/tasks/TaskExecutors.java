/*
 * Shared executors for task work, created once in a private singleton. The package-private
 * background ExecutorService is reached by Tasks.callAsync. The public executors are a direct
 * executor and a lightweight background executor, both from ExecutorPool.
 */
package app.tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import taskcore.ExecutorPool;

public final class TaskExecutors {
    private final ExecutorService executorService = ExecutorPool.newBackgroundService();

    private final Executor directExecutor = new DirectExecutor();

    private final Executor backgroundExecutor = ExecutorPool.newLightweightExecutor();

    private final static TaskExecutors instance = new TaskExecutors();

    private TaskExecutors() { }

    /**
     * Package-private, so only classes in this package, such as Tasks.callAsync, use this service.
     */
    static ExecutorService getExecutorService() {
        return instance.executorService;
    }

    public static Executor getDirectExecutor() {
        return instance.directExecutor;
    }

    public static Executor getBackgroundExecutor() {
        return instance.backgroundExecutor;
    }

    /**
     * Runs each Runnable at once on the thread that calls execute, with no queue or thread switch.
     */
    static final class DirectExecutor implements Executor {
        @Override
        public final void execute(Runnable runnable) {
            runnable.run();
        }
    }
}
