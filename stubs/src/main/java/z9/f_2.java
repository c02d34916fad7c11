// Stand-in for RxJava 2's io.reactivex.functions.Function under its shortened name (apply is real).
package z9;

import io.reactivex.functions.Function;

public interface f_2<T, R> extends Function<T, R> {
}
