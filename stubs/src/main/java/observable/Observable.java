// Stand-in for the readable alias observable.Observable of RxJava 2's io.reactivex.Observable (the
// same class as t9.c_2); just, observeOn, map and subscribe come from t9.c_2.
package observable;

import io.reactivex.ObservableSource;

public class Observable<T> extends t9.c_2<T> {

    private Observable(ObservableSource<T> source) {
        super(source);
    }
}
