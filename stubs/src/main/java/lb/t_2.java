// Stand-in for OkHttp 3's okhttp3.FormBody (final, so wrapped) under its shortened name; it is a
// real RequestBody handing on to the FormBody it holds.
package lb;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okio.BufferedSink;

public class t_2 extends d0_2 {
    public final FormBody real;

    public t_2(FormBody real) {
        this.real = real;
    }

    @Override
    public MediaType contentType() {
        return real.contentType();
    }

    @Override
    public long contentLength() {
        return real.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        real.writeTo(sink);
    }

    /** Stand-in for okhttp3.FormBody.Builder (final, so wrapped). */
    public static class a_2 {
        public final FormBody.Builder real = new FormBody.Builder();

        /** add */
        public a_2 a(String name, String value) {
            real.add(name, value);
            return this;
        }

        /** build */
        public t_2 c() {
            return new t_2(real.build());
        }
    }
}
