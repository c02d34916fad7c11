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

/**
 * Process-wide holder of one HTTP client, configured once from FaxLibManager's config.
 */
public class ApiClient {

    static final kc.d_2 LOG = kc.f_2.k(ApiClient.class);
    static final String TAG = ApiClient.class.getSimpleName();

    private static ApiClient instance;

    ServerSettings config;
    lb.a0_2 httpClient;
    Context context;

    /**
     * Returns null until getOrCreateInstance has run. The tasks' buildRequest methods call
     * getBaseUrl on this result.
     */
    public static ApiClient getInstance() {
        synchronized (ApiClient.class) {
            return instance;
        }
    }

    /**
     * Creation happens under the class lock, so concurrent first calls share one instance. Only
     * the first caller's context is kept.
     */
    public static ApiClient getOrCreateInstance(final Context context) {
        synchronized (ApiClient.class) {
            if (instance == null) {
                instance = new ApiClient(context);
            }
            return instance;
        }
    }

    public ApiClient(Context context) {
        this.context = context;
        lb.a0_2.a_2 httpClientBuilder = new lb.a0_2.a_2()
                .e(20L, TimeUnit.SECONDS)
                .L(300L, TimeUnit.SECONDS)
                .N(300L, TimeUnit.SECONDS);

        this.config = FaxLibManager.getInstance().getConfig();
        try {
            Pair<SSLContext, X509TrustManager> result = null;
            // When a server certificate is configured, trust is decided by
            // CertificateChainTrustManager built from that certificate. Otherwise the platform
            // default trust is used.
            if (config.getServerCertificate() != null) {
                result = SslContextFactory.getInstance().createSslContextWithCert(
                        config.getClientCertificate(),
                        PackageSalt.encrypt(context, config.getClientCertificatePassword()),
                        config.getServerCertificate());
                httpClientBuilder.M(result.first.getSocketFactory(), result.second);
            } else {
                result = SslContextFactory.getInstance().createSslContext(
                        config.getClientCertificate(),
                        PackageSalt.encrypt(context, config.getClientCertificatePassword()));
                httpClientBuilder.M(result.first.getSocketFactory(), result.second);
            }

        } catch (Exception t) {
            LOG.a(t.getMessage());
        }
        if (config.getHostnameVerifier() != null) {
            httpClientBuilder.J(config.getHostnameVerifier());
            LOG.m("should not set hostname verifier....");
        }
        // The protocol list holds the single entry HTTP_1_1.
        httpClientBuilder.K(Collections.singletonList(lb.b0_2.HTTP_1_1));
        this.httpClient = httpClientBuilder.c();
    }

    public String getBaseUrl() {
        return config.getBaseUrl();
    }

    public lb.a0_2 getHttpClient() {
        return httpClient;
    }
}
