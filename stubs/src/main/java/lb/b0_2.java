// Stand-in for OkHttp 3's enum okhttp3.Protocol under its shortened name. An enum can't be
// extended, so the constant the code uses is the real one.
package lb;

import okhttp3.Protocol;

public final class b0_2 {
    public static final Protocol HTTP_1_1 = Protocol.HTTP_1_1;

    private b0_2() {
    }
}
