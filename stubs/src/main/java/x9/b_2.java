// Stand-in for RxJava 2's io.reactivex.disposables.Disposable under its shortened name.
package x9;

import io.reactivex.disposables.Disposable;

public interface b_2 extends Disposable {

    static b_2 wrap(Disposable d) {
        return d instanceof b_2 ? (b_2) d : new Wrapped(d);
    }

    /** Hands on to the real Disposable. */
    final class Wrapped implements b_2 {
        final Disposable real;

        Wrapped(Disposable real) {
            this.real = real;
        }

        @Override public void dispose() { real.dispose(); }
        @Override public boolean isDisposed() { return real.isDisposed(); }
    }
}
