// Stand-in for RxJava 2's io.reactivex.Observer under its shortened name; the real callbacks hand
// on to the short ones (onError keeps its real name).
package t9;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public interface g_2<T> extends Observer<T> {

    /** onNext(value) */
    void a(T value);

    /** onComplete() */
    void b();

    /** onSubscribe(d) */
    void c(x9.b_2 d);

    @Override
    default void onNext(T value) {
        a(value);
    }

    @Override
    default void onComplete() {
        b();
    }

    @Override
    default void onSubscribe(Disposable d) {
        c(x9.b_2.wrap(d));
    }
}
