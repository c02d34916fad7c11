/*
 * Builds TLS contexts for mutual authentication. The client key comes from a PKCS12 stream. The
 * server is trusted either by the platform defaults or by a single given X.509 certificate. Each
 * builder returns the context together with its X509TrustManager, because OkHttp's
 * sslSocketFactory call takes both. One lazily created instance is shared through getInstance.
 */
package com.gartaza.faxlib.Api;

import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslContextFactory {

    private SslContextFactory() {

    }

    private static SslContextFactory instance;

    public static SslContextFactory getInstance() {
        if (instance == null) {
            instance = new SslContextFactory();
        }
        return instance;
    }

    /**
     * Parses one X.509 certificate from the stream and stores it under its subject name in a new
     * store of the platform's default type. The stream is not closed here.
     */
    private KeyStore loadCertificateKeyStore(InputStream inputStream) throws Exception {

        final CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
        final X509Certificate certificate = (X509Certificate) certFactory.generateCertificate(inputStream);
        final String alias = certificate.getSubjectX500Principal().getName();

        final KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null initializes an empty store. setCertificateEntry throws on a store that
        // was never loaded.
        store.load(null);
        store.setCertificateEntry(alias, certificate);
        return store;
    }

    /**
     * Takes ownership of the stream: it is closed in finally, even when loading fails. A failure
     * while closing is ignored, and the load error, if any, still propagates.
     */
    private KeyStore loadPkcs12KeyStore(InputStream clientPkcs12Stream, String password) throws Exception {
        InputStream in = null;
        try {
            in = clientPkcs12Stream;
            final KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password.toCharArray());
            return keyStore;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // Don't care
                }
            }
        }
    }

    public Pair<SSLContext, X509TrustManager> createSslContext(InputStream clientPkcs12Stream, String password) throws Exception {
        final KeyStore clientKeyStore = loadPkcs12KeyStore(clientPkcs12Stream, password);

        final KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
        // The same password opens the PKCS12 store and unlocks its private keys, so both must
        // match.
        kmf.init(clientKeyStore, password.toCharArray());
        final KeyManager[] keyManagers = kmf.getKeyManagers();

        final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        TrustManager[] trustManagers = tmf.getTrustManagers();
        // Anything other than exactly one X509TrustManager from the defaults is rejected with an
        // IllegalStateException, since only one such manager can be handed to OkHttp.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        }
        X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

        final SSLContext sslContext = SSLContext.getInstance("TLS");
        // Passing null trust managers makes the context use the platform defaults, the same source
        // as the manager returned in the pair. Passing a null SecureRandom selects the default.
        sslContext.init(keyManagers, null, null);
        return new Pair<SSLContext, X509TrustManager>(sslContext, trustManager);
    }

    public Pair<SSLContext, X509TrustManager> createSslContextWithCert(InputStream clientPkcs12Stream, String password, InputStream server) throws Exception {
        final KeyStore clientKeyStore = loadPkcs12KeyStore(clientPkcs12Stream, password);

        final KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
        kmf.init(clientKeyStore, password.toCharArray());
        final KeyManager[] keyManagers = kmf.getKeyManagers();

        // The server store holds only the certificate read from the server stream, and the trust
        // decisions are made by CertificateChainTrustManager over that store.
        final KeyStore serverKeyStore = loadCertificateKeyStore(server);
        final TrustManager trustManager = new CertificateChainTrustManager(serverKeyStore);
        final TrustManager[] trustManagers = { trustManager };

        final SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers, trustManagers, null);
        // This cast requires CertificateChainTrustManager to implement X509TrustManager, or a
        // ClassCastException is thrown.
        return new Pair<SSLContext, X509TrustManager>(sslContext, (X509TrustManager)trustManager);
    }
}
