// Stand-in for RxJava 2's io.reactivex.disposables.CompositeDisposable under its shortened name;
// that class is final, so this one is a Disposable that hands on to a CompositeDisposable it holds.
package x9;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class a_2 implements Disposable {

    final CompositeDisposable real = new CompositeDisposable();

    /** add(d) */
    public boolean a(Disposable d) {
        return real.add(d);
    }

    /** dispose() */
    public void d() {
        real.dispose();
    }

    @Override
    public void dispose() {
        real.dispose();
    }

    @Override
    public boolean isDisposed() {
        return real.isDisposed();
    }
}
