// Stand-in for RxJava 2's io.reactivex.SingleEmitter under its shortened name; hands on to it
// (onSuccess and onError keep their real names).
package t9;

import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

public interface j_2<T> extends SingleEmitter<T> {

    /** isDisposed() */
    default boolean a() {
        return isDisposed();
    }

    /** setCancellable(c) */
    default void b(Cancellable c) {
        setCancellable(c);
    }

    static <T> j_2<T> wrap(SingleEmitter<T> emitter) {
        return emitter instanceof j_2 ? (j_2<T>) emitter : new Wrapped<T>(emitter);
    }

    /** Hands every member on to the real emitter. */
    final class Wrapped<T> implements j_2<T> {
        final SingleEmitter<T> real;

        Wrapped(SingleEmitter<T> real) {
            this.real = real;
        }

        @Override public void onSuccess(T value) { real.onSuccess(value); }
        @Override public void onError(Throwable error) { real.onError(error); }
        @Override public void setDisposable(Disposable d) { real.setDisposable(d); }
        @Override public void setCancellable(Cancellable c) { real.setCancellable(c); }
        @Override public boolean isDisposed() { return real.isDisposed(); }
        @Override public boolean tryOnError(Throwable t) { return real.tryOnError(t); }
    }
}
