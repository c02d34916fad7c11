// Stand-in for AndroidX's androidx.core.util.Pair under its shortened name; it is a real Pair whose
// first/second are also readable under the shortened field names a/b.
package i0;

import androidx.core.util.Pair;

public class d_2<F, S> extends Pair<F, S> {
    // first
    public final F a;
    // second
    public final S b;

    public d_2(F first, S second) {
        super(first, second);
        this.a = first;
        this.b = second;
    }
}
