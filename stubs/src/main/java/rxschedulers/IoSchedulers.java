// Stand-in for the readable alias rxschedulers.IoSchedulers of RxJava 2's
// io.reactivex.schedulers.Schedulers; hands on to it.
package rxschedulers;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class IoSchedulers {

    private IoSchedulers() {
    }

    public static Scheduler io() {
        return Schedulers.io();
    }
}
