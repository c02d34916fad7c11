// Stand-in for RxJava 2's io.reactivex.functions.Predicate under its shortened name (test is real).
package z9;

import io.reactivex.functions.Predicate;

public interface h_2<T> extends Predicate<T> {
}
