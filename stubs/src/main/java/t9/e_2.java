// Stand-in for RxJava 2's io.reactivex.ObservableOnSubscribe under its shortened name; its
// subscribe hands the real emitter on to a(..) as a t9.d_2.
package t9;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public interface e_2<T> extends ObservableOnSubscribe<T> {

    /** subscribe(emitter) */
    void a(d_2<T> emitter) throws Exception;

    @Override
    default void subscribe(ObservableEmitter<T> emitter) throws Exception {
        a(d_2.wrap(emitter));
    }
}
