// Stand-in for RxJava 2's io.reactivex.ObservableEmitter under its shortened name; hands on to it.
package t9;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

public interface d_2<T> extends ObservableEmitter<T> {

    /** onNext(value) */
    default void a(T value) {
        onNext(value);
    }

    /** onComplete() */
    default void b() {
        onComplete();
    }

    static <T> d_2<T> wrap(ObservableEmitter<T> emitter) {
        return emitter instanceof d_2 ? (d_2<T>) emitter : new Wrapped<T>(emitter);
    }

    /** Hands every member on to the real emitter. */
    final class Wrapped<T> implements d_2<T> {
        final ObservableEmitter<T> real;

        Wrapped(ObservableEmitter<T> real) {
            this.real = real;
        }

        @Override public void onNext(T value) { real.onNext(value); }
        @Override public void onError(Throwable error) { real.onError(error); }
        @Override public void onComplete() { real.onComplete(); }
        @Override public void setDisposable(Disposable d) { real.setDisposable(d); }
        @Override public void setCancellable(Cancellable c) { real.setCancellable(c); }
        @Override public boolean isDisposed() { return real.isDisposed(); }
        @Override public ObservableEmitter<T> serialize() { return real.serialize(); }
        @Override public boolean tryOnError(Throwable t) { return real.tryOnError(t); }
    }
}
