// Stand-in for OkHttp 3's okhttp3.Response (final, so wrapped) under its shortened name.
package lb;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

public class e0_2 {
    public final Response real;
    private Body body;

    public e0_2(Response real) {
        this.real = real;
    }

    /** isSuccessful */
    public boolean o() {
        return real.isSuccessful();
    }

    /** body */
    public Body d() {
        if (body == null && real.body() != null) {
            body = new Body(real.body());
        }
        return body;
    }

    /**
     * okhttp3.ResponseBody with its shortened members; it is a real ResponseBody handing on to the
     * response's own. The code never names this type, so it has no shortened name.
     */
    public static class Body extends ResponseBody {
        public final ResponseBody real;

        Body(ResponseBody real) {
            this.real = real;
        }

        /** byteStream */
        public java.io.InputStream d() {
            return byteStream();
        }

        /** contentLength */
        public long g() {
            return contentLength();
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
        public BufferedSource source() {
            return real.source();
        }

        @Override
        public void close() {
            real.close();
        }
    }
}
