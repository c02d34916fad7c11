// Stand-in for Guava's com.google.common.collect.Collections2 under its shortened name; hands on
// to it.
package h5;

import java.util.Collection;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

public final class e_2 {

    private e_2() {
    }

    /** filter: a live filtered view of the collection, as the real one. */
    public static <E> Collection<E> b(Collection<E> unfiltered, Predicate<? super E> predicate) {
        return Collections2.filter(unfiltered, predicate);
    }
}
