// Stand-in for RxJava 2's io.reactivex.observers.DisposableObserver under its shortened name;
// onNext and onComplete hand on to a(..) and b() (onError keeps its real name).
package ja;

import io.reactivex.observers.DisposableObserver;

public abstract class a_2<T> extends DisposableObserver<T> implements x9.b_2 {

    /** onNext(value) */
    public abstract void a(T value);

    /** onComplete() */
    public abstract void b();

    @Override
    public void onNext(T value) {
        a(value);
    }

    @Override
    public void onComplete() {
        b();
    }
}
