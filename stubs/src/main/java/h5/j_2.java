// Stand-in for Guava's com.google.common.collect.ImmutableMap under its shortened name (it can't be
// extended outside Guava); only its builder is used, and that extends the real
// ImmutableMap.Builder.
package h5;

import com.google.common.collect.ImmutableMap;

public final class j_2 {

    private j_2() {
    }

    /** builder */
    public static <K, V> a_2<K, V> a() {
        return new a_2<>();
    }

    /** Stand-in for com.google.common.collect.ImmutableMap.Builder. */
    public static class a_2<K, V> extends ImmutableMap.Builder<K, V> {

        /** build */
        public ImmutableMap<K, V> a() {
            return build();
        }

        /** put */
        public a_2<K, V> f(K key, V value) {
            put(key, value);
            return this;
        }
    }
}
