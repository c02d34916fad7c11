// Stand-in for RxJava 2's io.reactivex.SingleOnSubscribe. The code reaches it only as the lambda
// given to t9.i_2.b(..); the name follows the package order (j_2 SingleEmitter, m_2 SingleSource).
// Its subscribe hands the real emitter on to a(..) as a t9.j_2.
package t9;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public interface l_2<T> extends SingleOnSubscribe<T> {

    /** subscribe(emitter) */
    void a(j_2<T> emitter) throws Exception;

    @Override
    default void subscribe(SingleEmitter<T> emitter) throws Exception {
        a(j_2.wrap(emitter));
    }
}
