/*
 * Wraps the platform's default X509 trust manager for server checks; only a chain that it rejects
 * reaches a second path. On that path the presented certificates are rearranged leaf-first by
 * comparing subject and issuer names, then validated as a PKIX path without revocation checks. The
 * name-matching helpers are linear scans over the presented array. Any exception from the second
 * path is swallowed in favour of the default manager's original CertificateException.
 */
package com.gartaza.faxlib.Api;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Falls back to validating a reordered chain against the given key store when the default validation fails.
public class CertificateChainTrustManager implements X509TrustManager {

    /**
     * Platform default trust manager, obtained in the constructor and consulted first for every
     * server chain.
     */
    private final X509TrustManager trustManager;
    /**
     * Supplies the trust anchors for the fallback PKIX validation; PKIXParameters reads its
     * trusted certificate entries.
     */
    private final KeyStore keyStore;

    public CertificateChainTrustManager(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
        this.keyStore = keyStore;
        // Initializing with a null key store makes the factory use the platform's default trust
        // store. The first manager returned is cast to X509TrustManager, and the constructor
        // throws ClassCastException if it is any other type.
        TrustManagerFactory factory = TrustManagerFactory.getInstance("X509");
        factory.init((KeyStore) null);
        this.trustManager = (X509TrustManager) factory.getTrustManagers()[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            // Try the native validation first
            trustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException exception) {
            // Any failure in this block ends with the original exception being rethrown, including
            // the PKIXParameters constructor throwing because the key store holds no trusted
            // certificates. The fallback can therefore turn a rejection into acceptance but never
            // changes which error the caller sees.
            try {
                // Try to build the certificate chain
                X509Certificate[] newChain = buildCertificateChain(chain);

                CertPathValidator certPathValidator = CertPathValidator.getInstance("PKIX");
                CertPath certPath = CertificateFactory.getInstance("X509").generateCertPath(Arrays.asList(newChain));
                PKIXParameters pkixParams = new PKIXParameters(keyStore);
                // With revocation turned off, the fallback path consults no CRL or OCSP data for
                // these certificates.
                pkixParams.setRevocationEnabled(false);

                // Try to validate the certificate path
                certPathValidator.validate(certPath, pkixParams);
            } catch (Exception ex) {
                // If the validation fails, throw the exception from the original native validation
                throw exception;
            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    /**
     * Returns a new array ordered leaf first and root last. The root goes into the last slot, and
     * each step then looks up a certificate issued by the previous one, filling slots toward index
     * 0. Example: input [leaf, root, intermediate] puts root at index 2, intermediate at 1 and
     * leaf at 0. Slots for which no child is found stay null, and when two certificates share an
     * issuer only the first in the input is used.
     */
    private X509Certificate[] buildCertificateChain(X509Certificate[] chain) {
        X509Certificate[] newChain = new X509Certificate[chain.length];
        List<X509Certificate> certificates = Arrays.asList(chain);
        int position = chain.length - 1;
        X509Certificate root = findRootCertificate(certificates);
        newChain[position] = root;

        X509Certificate cert = root;
        // The child lookup runs before the position check. The loop stops either when no child
        // remains or once index 0 has been filled.
        while ((cert = findChildCertificate(cert, certificates)) != null && position > 0) {
            newChain[--position] = cert;
        }
        return newChain;
    }

    /**
     * Picks the first certificate whose issuer is absent from the list or whose issuer lookup
     * yields the certificate itself, which is the self-signed case. Returns null when every
     * certificate has a different issuer in the list.
     */
    private X509Certificate findRootCertificate(List<X509Certificate> certificates) {
        for (X509Certificate certificate : certificates) {
            X509Certificate issuerCert = findIssuerCertificate(certificate, certificates);
            if (issuerCert == null || issuerCert.equals(certificate)) {
                return certificate;
            }
        }
        return null;
    }

    /**
     * Returns the first certificate whose issuer DN equals the parent's subject DN, skipping the
     * parent itself so a self-signed root does not find itself as its own child.
     */
    private X509Certificate findChildCertificate(X509Certificate parent, List<X509Certificate> certificates) {
        for (X509Certificate certificate : certificates) {
            Principal parentSubject = parent.getSubjectDN();
            Principal certificateIssuer = certificate.getIssuerDN();
            if (certificateIssuer.equals(parentSubject) && !certificate.equals(parent)) {
                return certificate;
            }
        }
        return null;
    }

    /**
     * Matches by distinguished name alone, not by signature. Returns the first certificate whose
     * subject equals the child's issuer, which for a self-signed certificate can be the
     * certificate itself.
     */
    private X509Certificate findIssuerCertificate(X509Certificate child, List<X509Certificate> certificates) {
        for (X509Certificate certificate : certificates) {
            Principal certificateSubject = certificate.getSubjectDN();
            Principal childIssuer = child.getIssuerDN();
            if (certificateSubject.equals(childIssuer)) {
                return certificate;
            }
        }
        return null;
    }
}
