// Stand-in for RxJava 2's io.reactivex.schedulers.Schedulers under its shortened name; hands on to it.
// The letters follow the alphabetical order of the kept members: a() is computation() (kept by
// timer, sample and timeout), so b() is io() and c() the next one, newThread().
package la;

import io.reactivex.Scheduler;

public class a_2 {

    a_2() {
    }

    /** io() */
    public static Scheduler b() {
        return io.reactivex.schedulers.Schedulers.io();
    }

    /** newThread() */
    public static Scheduler c() {
        return io.reactivex.schedulers.Schedulers.newThread();
    }
}
