// Stand-in for RxJava 2's io.reactivex.Observable under its shortened name; hands on to it.
// It cannot extend io.reactivex.Observable: the readable aliases of this same class (rx.Observable,
// t9.Observable, observable.Observable) call map, subscribeOn, observeOn and flatMap on it and need
// a result of this type back, and those members are final in the real class. So it implements the
// real ObservableSource (through t9.f_2), wraps a real Observable, and every operator wraps the
// real operator's result; real and stand-in sources mix both ways.
package t9;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class c_2<T> implements f_2<T> {

    final Observable<T> real;

    @SuppressWarnings("unchecked")
    protected c_2(ObservableSource<T> source) {
        this.real = source instanceof c_2 ? ((c_2<T>) source).real : Observable.wrap(source);
    }

    /** Every stand-in Observable is made as rx.Observable, the readable alias of this class. */
    static <T> rx.Observable<T> wrap(ObservableSource<T> source) {
        if (source instanceof rx.Observable) {
            return (rx.Observable<T>) source;
        }
        return new rx.Observable<T>(source);
    }

    @Override
    public void subscribe(Observer<? super T> observer) {
        real.subscribe(observer);
    }

    // Shortened members. The letters follow the alphabetical order of the real names.

    /** combineLatest(source1, source2, combiner) */
    public static <T1, T2, R> c_2<R> f(ObservableSource<? extends T1> source1,
            ObservableSource<? extends T2> source2, BiFunction<? super T1, ? super T2, ? extends R> combiner) {
        return wrap(Observable.combineLatest(source1, source2, combiner));
    }

    /** concatMapIterable(mapper) */
    public <U> c_2<U> i(Function<? super T, ? extends Iterable<? extends U>> mapper) {
        return wrap(real.concatMapIterable(mapper));
    }

    /** create(source) */
    public static <T> c_2<T> j(e_2<T> source) {
        return wrap(Observable.create(source));
    }

    /** doFinally(onFinally) */
    public c_2<T> k(Action onFinally) {
        return wrap(real.doFinally(onFinally));
    }

    /** doOnSubscribe(onSubscribe); the consumer gets the Disposable as x9.b_2. */
    public c_2<T> m(final Consumer<? super x9.b_2> onSubscribe) {
        return wrap(real.doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable d) throws Exception {
                onSubscribe.accept(x9.b_2.wrap(d));
            }
        }));
    }

    /** filter(predicate) */
    public c_2<T> n(Predicate<? super T> predicate) {
        return wrap(real.filter(predicate));
    }

    /** flatMap(mapper) */
    public <R> c_2<R> o(Function<? super T, ? extends ObservableSource<? extends R>> mapper) {
        return wrap(real.flatMap(mapper));
    }

    /** fromCallable(supplier) */
    public static <T> c_2<T> s(Callable<? extends T> supplier) {
        return wrap(Observable.<T>fromCallable(supplier));
    }

    /** just(item) */
    public static <T> c_2<T> t(T item) {
        return wrap(Observable.just(item));
    }

    /** map(mapper) */
    public <R> c_2<R> u(Function<? super T, ? extends R> mapper) {
        return wrap(real.map(mapper));
    }

    /** observeOn(scheduler) */
    public c_2<T> v(Scheduler scheduler) {
        return wrap(real.observeOn(scheduler));
    }

    /** range(start, count) */
    public static c_2<Integer> x(int start, int count) {
        return wrap(Observable.range(start, count));
    }

    /** retryWhen(handler); the handler gets the error stream as a c_2. */
    public c_2<T> y(final Function<? super c_2<Throwable>, ? extends ObservableSource<?>> handler) {
        return wrap(real.retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Observable<Throwable> errors) throws Exception {
                return handler.apply(wrap(errors));
            }
        }));
    }

    /** sample(period, unit) */
    public c_2<T> z(long period, TimeUnit unit) {
        return wrap(real.sample(period, unit));
    }

    /** skipWhile(predicate) */
    public c_2<T> B(Predicate<? super T> predicate) {
        return wrap(real.skipWhile(predicate));
    }

    /** subscribe(onNext) */
    public x9.b_2 C(Consumer<? super T> onNext) {
        return x9.b_2.wrap(real.subscribe(onNext));
    }

    /** subscribe(onNext, onError) */
    public x9.b_2 D(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return x9.b_2.wrap(real.subscribe(onNext, onError));
    }

    /** subscribeOn(scheduler) */
    public c_2<T> G(Scheduler scheduler) {
        return wrap(real.subscribeOn(scheduler));
    }

    /** subscribeWith(observer) */
    public <E extends Observer<? super T>> E H(E observer) {
        return real.subscribeWith(observer);
    }

    /** timeout(timeout, unit) */
    public c_2<T> I(long timeout, TimeUnit unit) {
        return wrap(real.timeout(timeout, unit));
    }

    /** timer(delay, unit) */
    public static c_2<Long> K(long delay, TimeUnit unit) {
        return wrap(Observable.timer(delay, unit));
    }

    /** zip(sources, zipper) */
    public static <T, R> c_2<R> M(Iterable<? extends ObservableSource<? extends T>> sources,
            Function<? super Object[], ? extends R> zipper) {
        return wrap(Observable.zip(sources, zipper));
    }

    /** zipWith(other, zipper) */
    public <U, R> c_2<R> P(ObservableSource<? extends U> other, BiFunction<? super T, ? super U, ? extends R> zipper) {
        return wrap(real.zipWith(other, zipper));
    }

    // Real-named members, called through the readable aliases; they return the alias rx.Observable.

    public static <T> rx.Observable<T> just(T item) {
        return wrap(Observable.just(item));
    }

    public rx.Observable<T> subscribeOn(Scheduler scheduler) {
        return wrap(real.subscribeOn(scheduler));
    }

    public rx.Observable<T> observeOn(Scheduler scheduler) {
        return wrap(real.observeOn(scheduler));
    }

    public <R> rx.Observable<R> flatMap(Function<? super T, ? extends ObservableSource<? extends R>> mapper) {
        return wrap(real.flatMap(mapper));
    }

    public <R> rx.Observable<R> map(Function<? super T, ? extends R> mapper) {
        return wrap(real.map(mapper));
    }

    public Disposable subscribe(Consumer<? super T> onNext) {
        return real.subscribe(onNext);
    }
}
