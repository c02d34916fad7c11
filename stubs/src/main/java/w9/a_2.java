// Stand-in for RxAndroid's io.reactivex.android.schedulers.AndroidSchedulers under its shortened
// name; hands on to it.
package w9;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class a_2 {

    private a_2() {
    }

    /** mainThread() */
    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
