// Stand-in for RxJava 2's io.reactivex.ObservableSource under its shortened name; hands on to it.
package t9;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;

public interface f_2<T> extends ObservableSource<T> {

    /** subscribe(observer) */
    default void d(Observer<? super T> observer) {
        subscribe(observer);
    }
}
