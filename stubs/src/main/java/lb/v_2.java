// Stand-in for OkHttp 3's okhttp3.Headers (final, so wrapped) under its shortened name.
package lb;

import java.util.Map;

import okhttp3.Headers;

public class v_2 {
    public final Headers real;

    public v_2(Headers real) {
        this.real = real;
    }

    /** of(Map) */
    public static v_2 d(Map<String, String> headers) {
        return new v_2(Headers.of(headers));
    }

    /** of(String...) */
    public static v_2 e(String... namesAndValues) {
        return new v_2(Headers.of(namesAndValues));
    }
}
