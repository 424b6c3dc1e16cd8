/*
 * Forwards each certificate check to a default X509 trust manager, built again on every call from
 * the platform's default algorithm and key store. If that manager cannot be built, the two check
 * methods throw CertificateException, while getAcceptedIssuers returns an empty array.
 */
package tb.selmelix.scc.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Hands every check to the platform's default trust manager, so certificates are verified as for
 * any other connection.
 */
final class TrustAllManager implements X509TrustManager {
    final HttpClient client;

    TrustAllManager(HttpClient client) {
        this.client = client;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        platformTrustManager().checkClientTrusted(certificates, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        platformTrustManager().checkServerTrusted(certificates, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        try {
            return platformTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            return new X509Certificate[0];
        }
    }

    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            // Nothing is cached between checks, so each call builds a new factory.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore loads the platform's default trusted certificates.
            factory.init((KeyStore) null);
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            // Wrapping turns NoSuchAlgorithmException and KeyStoreException into the checked type
            // that the interface methods declare.
            throw new CertificateException(e);
        }
    }
}
