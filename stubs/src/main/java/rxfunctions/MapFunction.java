// Stand-in for the readable alias rxfunctions.MapFunction of RxJava 2's
// io.reactivex.functions.Function (apply is real).
package rxfunctions;

import io.reactivex.functions.Function;

public interface MapFunction<T, R> extends Function<T, R> {
}
