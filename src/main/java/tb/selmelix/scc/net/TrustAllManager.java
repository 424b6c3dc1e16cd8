package tb.selmelix.scc.net;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
    final HttpClient client;

    TrustAllManager(HttpClient client) {
        this.client = client;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] certificates, String authType) {
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] certificates, String authType) {
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
