// Stand-in for the readable alias ma.PublishSubject of RxJava 2's PublishSubject (the same class as
// ma.a_2); its callers use create, onNext and onComplete, and the shortened G(..) of t9.c_2.
package ma;

public final class PublishSubject<T> extends a_2<T> {

    private PublishSubject() {
        super(io.reactivex.subjects.PublishSubject.<T>create());
    }

    public static <T> PublishSubject<T> create() {
        return new PublishSubject<T>();
    }
}
