// Stand-in for the readable alias functions.MapFunction of RxJava 2's
// io.reactivex.functions.Function (apply is real).
package functions;

import io.reactivex.functions.Function;

public interface MapFunction<T, R> extends Function<T, R> {
}
