// Stand-in for OkHttp 3's okhttp3.OkHttpClient under its shortened name. The real client can't be
// built through a subclass (its constructor from a builder is not public), so this wraps one and
// hands on to it.
package lb;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class a0_2 {
    public final OkHttpClient real;

    public a0_2(OkHttpClient real) {
        this.real = real;
    }

    /** newCall */
    public Call a(c0_2 request) {
        return new Call(real.newCall(request.real));
    }

    /**
     * The okhttp3.Call that newCall hands back; execute() gives the response as the stand-in
     * lb.e0_2. The code never names this type, so it has no shortened name.
     */
    public static class Call {
        public final okhttp3.Call real;

        Call(okhttp3.Call real) {
            this.real = real;
        }

        public e0_2 execute() throws IOException {
            return new e0_2(real.execute());
        }
    }

    /** Stand-in for okhttp3.OkHttpClient.Builder (final, so wrapped). */
    public static class a_2 {
        public final OkHttpClient.Builder real = new OkHttpClient.Builder();

        /** build */
        public a0_2 c() {
            return new a0_2(real.build());
        }

        /** connectTimeout */
        public a_2 e(long timeout, TimeUnit unit) {
            real.connectTimeout(timeout, unit);
            return this;
        }

        /** hostnameVerifier */
        public a_2 J(HostnameVerifier hostnameVerifier) {
            real.hostnameVerifier(hostnameVerifier);
            return this;
        }

        /** protocols */
        public a_2 K(List<Protocol> protocols) {
            real.protocols(protocols);
            return this;
        }

        /** readTimeout */
        public a_2 L(long timeout, TimeUnit unit) {
            real.readTimeout(timeout, unit);
            return this;
        }

        /** sslSocketFactory */
        public a_2 M(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            real.sslSocketFactory(sslSocketFactory, trustManager);
            return this;
        }

        /** writeTimeout */
        public a_2 N(long timeout, TimeUnit unit) {
            real.writeTimeout(timeout, unit);
            return this;
        }
    }
}
