/*
 * Builds and holds the single shared OkHttpClient that the API tasks use, along with the base URL.
 * The client gets a client certificate for TLS from the settings supplied by FaxLibManager.
 * getOrCreateInstance must run once before any task builds a request, because the tasks read the
 * base URL through getInstance(), which returns null until then. Every SSL or certificate failure
 * is only logged, so construction itself does not fail on a bad certificate or password.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;
import android.util.Pair;

import app.fax2.PackageSalt;
import com.gartaza.faxlib.FaxLibManager;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;
import settings.ServerSettings;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApiClient {

    static final Logger LOG = LoggerFactory.getLogger(ApiClient.class);
    static final String TAG = ApiClient.class.getSimpleName();

    /**
     * Shared instance; both static accessors read and write it only while holding the ApiClient
     * class lock.
     */
    private static ApiClient instance;

    ServerSettings config;
    OkHttpClient httpClient;
    Context context;

    /**
     * Returns null until getOrCreateInstance has run. It never creates the client itself.
     */
    public static ApiClient getInstance() {
        synchronized (ApiClient.class) {
            return instance;
        }
    }

    /**
     * Only the first call's context is kept; later calls return the existing client and ignore
     * their context argument.
     */
    public static ApiClient getOrCreateInstance(final Context context) {
        synchronized (ApiClient.class) {
            if (instance == null) {
                instance = new ApiClient(context);
            }
            return instance;
        }
    }

    /**
     * Calling this constructor directly builds a separate client that is not stored in the shared
     * instance. Timeouts are 20 s to connect and 300 s per read or write.
     */
    public ApiClient(Context context) {
        this.context = context;
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(300L, TimeUnit.SECONDS)
                .writeTimeout(300L, TimeUnit.SECONDS);

        // FaxLibManager must already hold a config here, because the certificates, password,
        // verifier and base URL all come from it.
        this.config = FaxLibManager.getInstance().getConfig();
        try {
            Pair<SSLContext, X509TrustManager> result = null;
            // With a server certificate, trust goes to a store holding only that certificate.
            // Without one, the platform's default trust managers are used.
            if (config.getServerCertificate() != null) {
                result = SslContextFactory.getInstance().createSslContextWithCert(
                        config.getClientCertificate(),
                        PackageSalt.encrypt(context, config.getClientCertificatePassword()),
                        config.getServerCertificate());
                httpClientBuilder.sslSocketFactory(result.first.getSocketFactory(), result.second);
            } else {
                result = SslContextFactory.getInstance().createSslContext(
                        config.getClientCertificate(),
                        PackageSalt.encrypt(context, config.getClientCertificatePassword()));
                httpClientBuilder.sslSocketFactory(result.first.getSocketFactory(), result.second);
            }

        } catch (Exception t) {
            // Any failure here, such as an unreadable certificate or a wrong password, is only
            // logged. The builder then keeps OkHttp's default socket factory, so the client is
            // built without the client certificate.
            LOG.error(t.getMessage());
        }
        // The default hostname verification is replaced only when the config supplies a verifier.
        if (config.getHostnameVerifier() != null) {
            httpClientBuilder.hostnameVerifier(config.getHostnameVerifier());
            LOG.warn("should not set hostname verifier....");
        }
        // Limiting the protocol list to HTTP/1.1 keeps OkHttp from negotiating HTTP/2.
        httpClientBuilder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
        this.httpClient = httpClientBuilder.build();
    }

    public String getBaseUrl() {
        return config.getBaseUrl();
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }
}
