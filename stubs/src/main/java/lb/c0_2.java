// Stand-in for OkHttp 3's okhttp3.Request (final, so wrapped) under its shortened name; its builder
// extends the real okhttp3.Request.Builder.
package lb;

import okhttp3.Request;
import okhttp3.RequestBody;

public class c0_2 {
    public final Request real;

    public c0_2(Request real) {
        this.real = real;
    }

    /** Stand-in for okhttp3.Request.Builder; the shortened members hand on to the real ones. */
    public static class a_2 extends Request.Builder {

        /** addHeader */
        public a_2 a(String name, String value) {
            addHeader(name, value);
            return this;
        }

        /** build */
        public c0_2 b() {
            return new c0_2(build());
        }

        /** get */
        public a_2 d() {
            get();
            return this;
        }

        /** post */
        public a_2 h(RequestBody body) {
            post(body);
            return this;
        }

        /** put */
        public a_2 i(RequestBody body) {
            put(body);
            return this;
        }

        /** url */
        public a_2 k(String url) {
            url(url);
            return this;
        }
    }
}
