package tb.selmelix.scc.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AllowAllHostnameVerifier implements HostnameVerifier {
    final HttpClient client;

    AllowAllHostnameVerifier(HttpClient client) {
        this.client = client;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
