// Stand-in for RxJava 2's io.reactivex.subjects.PublishSubject under its shortened name. That class
// is final, so this one is a t9.c_2 over a PublishSubject it holds, and an Observer (t9.g_2) that
// hands each event on to it.
package ma;

import io.reactivex.subjects.PublishSubject;

public class a_2<T> extends t9.c_2<T> implements t9.g_2<T> {

    final PublishSubject<T> subject;

    a_2(PublishSubject<T> subject) {
        super(subject);
        this.subject = subject;
    }

    /** create() */
    public static <T> a_2<T> S() {
        return new a_2<T>(PublishSubject.<T>create());
    }

    /** onNext(value) */
    @Override
    public void a(T value) {
        subject.onNext(value);
    }

    /** onComplete() */
    @Override
    public void b() {
        subject.onComplete();
    }

    /** onSubscribe(d) */
    @Override
    public void c(x9.b_2 d) {
        subject.onSubscribe(d);
    }

    @Override
    public void onError(Throwable error) {
        subject.onError(error);
    }
}
