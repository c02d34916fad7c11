// Stand-in for RxJava 2's io.reactivex.Single under its shortened name; it is a real Single that
// hands on to a wrapped SingleSource, and each operator wraps the real operator's result.
package t9;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class i_2<T> extends Single<T> implements m_2<T> {

    final SingleSource<T> source;

    i_2(SingleSource<T> source) {
        this.source = source;
    }

    static <T> i_2<T> of(SingleSource<T> source) {
        return source instanceof i_2 ? (i_2<T>) source : new i_2<T>(source);
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(observer);
    }

    /** create(source) */
    public static <T> i_2<T> b(l_2<T> source) {
        return of(Single.create(source));
    }

    /** flatMap(mapper) */
    public <R> i_2<R> c(Function<? super T, ? extends SingleSource<? extends R>> mapper) {
        return of(flatMap(mapper));
    }

    /** just(item) */
    public static <T> i_2<T> d(T item) {
        return of(Single.just(item));
    }

    /** observeOn(scheduler) */
    public i_2<T> e(Scheduler scheduler) {
        return of(observeOn(scheduler));
    }

    /** subscribe(onSuccess, onError) */
    public x9.b_2 f(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        return x9.b_2.wrap(subscribe(onSuccess, onError));
    }

    /** subscribeOn(scheduler) */
    public i_2<T> h(Scheduler scheduler) {
        return of(subscribeOn(scheduler));
    }
}
