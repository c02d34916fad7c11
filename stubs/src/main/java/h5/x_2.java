// Stand-in for Guava's com.google.common.collect.Sets under its shortened name; hands on to it.
package h5;

import java.util.HashSet;

import com.google.common.collect.Sets;

public final class x_2 {

    private x_2() {
    }

    /** newHashSet(E...) */
    @SafeVarargs
    public static <E> HashSet<E> c(E... elements) {
        return Sets.newHashSet(elements);
    }
}
