// Stand-in for the HMF task library's internal executors (com.huawei.hmf.tasks.a.a in the shipped
// library; readable alias taskcore.ExecutorPool in this code), used by app/tasks/TaskExecutors.
// Threads are daemons and idle ones time out, so they never keep a JVM (tests, launcher) alive.
package taskcore;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorPool {
    private static final int CPUS = Runtime.getRuntime().availableProcessors();

    private ExecutorPool() { }

    public static ExecutorService newBackgroundService() {
        return pool(CPUS + 1, "hmf-task-bg");
    }

    public static Executor newLightweightExecutor() {
        return pool(1, "hmf-task-light");
    }

    private static ThreadPoolExecutor pool(int threads, final String name) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 1L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, name);
                        t.setDaemon(true);
                        return t;
                    }
                });
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
