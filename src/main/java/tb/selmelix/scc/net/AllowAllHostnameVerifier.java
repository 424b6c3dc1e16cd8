/*
 * Checks host names by delegating each call to the default verifier of HttpsURLConnection, which
 * is looked up again on every verify.
 */
package tb.selmelix.scc.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Checks the host name as the platform's default verifier does.
 */
final class AllowAllHostnameVerifier implements HostnameVerifier {
    final HttpClient client;

    AllowAllHostnameVerifier(HttpClient client) {
        this.client = client;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // Not cached, so the default installed at check time decides.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
