/*
 * Holds the outcome of an HttpClient GET: the status or -1 on failure, the body text or error
 * message, and the creating client.
 */
package tb.selmelix.scc.net;

public final class HttpResponse {
    final HttpClient client;
    public int code;
    public String body;

    private HttpResponse(HttpClient client, int code, String body) {
        this.client = client;
        this.code = code;
        this.body = body;
    }

    public HttpResponse(HttpClient client) {
        this.client = client;
    }
}
