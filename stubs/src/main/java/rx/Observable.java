// Stand-in for the readable alias rx.Observable of RxJava 2's io.reactivex.Observable. It is the
// same class as t9.c_2 (callers hand values of one type to the other), so it is the t9.c_2 that
// every stand-in operator makes; just, subscribeOn, observeOn, flatMap and map come from t9.c_2.
package rx;

import io.reactivex.ObservableSource;

public class Observable<T> extends t9.c_2<T> {

    public Observable(ObservableSource<T> source) {
        super(source);
    }
}
