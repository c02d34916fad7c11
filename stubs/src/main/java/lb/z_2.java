// Stand-in for OkHttp 3's okhttp3.MultipartBody (final, so wrapped) under its shortened name; it is
// a real RequestBody handing on to the MultipartBody it holds.
package lb;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class z_2 extends d0_2 {
    /** FORM */
    public static final y_2 l = new y_2(MultipartBody.FORM);

    public final MultipartBody real;

    public z_2(MultipartBody real) {
        this.real = real;
    }

    @Override
    public MediaType contentType() {
        return real.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return real.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        real.writeTo(sink);
    }

    /** Stand-in for okhttp3.MultipartBody.Builder (final, so wrapped). */
    public static class a_2 {
        public final MultipartBody.Builder real = new MultipartBody.Builder();

        /** addFormDataPart(name, value) */
        public a_2 a(String name, String value) {
            real.addFormDataPart(name, value);
            return this;
        }

        /** addPart(Headers, RequestBody) */
        public a_2 b(v_2 headers, RequestBody body) {
            real.addPart(headers == null ? null : headers.real, body);
            return this;
        }

        /** build */
        public z_2 d() {
            return new z_2(real.build());
        }

        /** setType */
        public a_2 e(y_2 type) {
            real.setType(type.real);
            return this;
        }
    }
}
