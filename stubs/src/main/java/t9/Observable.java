// Stand-in for the readable alias t9.Observable of RxJava 2's io.reactivex.Observable (the same
// class as t9.c_2): its callers mix real member names (just, map) with shortened ones (G, v, i, B,
// I, d), so it takes all of them from t9.c_2.
package t9;

import io.reactivex.ObservableSource;

public class Observable<T> extends c_2<T> {

    private Observable(ObservableSource<T> source) {
        super(source);
    }
}
