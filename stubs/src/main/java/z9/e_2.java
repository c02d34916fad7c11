// Stand-in for RxJava 2's io.reactivex.functions.Consumer under its shortened name (accept is real).
package z9;

import io.reactivex.functions.Consumer;

public interface e_2<T> extends Consumer<T> {
}
