// Stand-in for RxJava 2's io.reactivex.functions.BiFunction under its shortened name (apply is real).
package z9;

import io.reactivex.functions.BiFunction;

public interface b_2<T1, T2, R> extends BiFunction<T1, T2, R> {
}
