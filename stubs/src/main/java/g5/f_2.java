// Stand-in for Guava's com.google.common.base.Predicate under its shortened name; it is the real
// interface (apply).
package g5;

public interface f_2<T> extends com.google.common.base.Predicate<T> {
}
