package tb.selmelix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small working replacement for the SelmeLix service's device-config endpoint
 * (GET {serverURI}/api/v1/deviceConfig?manufacturer=&model=&hardware=&cpuType=), on loopback:
 * it answers the audio and video settings kept for a device model, else for its maker, else the
 * defaults (aecmode 0, videohw 0). SelmeLix.init is pointed at it by its serverURI argument.
 */
public final class DeviceConfigServer implements Closeable {
    private final HttpServer server;
    /** "manufacturer/model" or "manufacturer/*" -> {aecmode, videohw}. */
    private final Map<String, int[]> configs = new ConcurrentHashMap<>();
    /** Requests answered, for a caller to see whether a fetch happened. */
    public volatile int requests;

    public DeviceConfigServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/v1/deviceConfig", this::handle);
        server.start();
    }

    /** The serverURI to give SelmeLix.init. */
    public String getServerURI() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Settings for one model (model "*": every model of the maker). */
    public void setConfig(String manufacturer, String model, int aecmode, int videohw) {
        configs.put(manufacturer + "/" + model, new int[] {aecmode, videohw});
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests++;
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String manufacturer = query.get("manufacturer");
        String model = query.get("model");
        int status;
        String body;
        if (!"GET".equals(exchange.getRequestMethod()) || manufacturer == null || model == null) {
            status = 400;
            body = "{\"error\":\"manufacturer and model required\"}";
        } else {
            int[] config = configs.get(manufacturer + "/" + model);
            if (config == null) {
                config = configs.getOrDefault(manufacturer + "/*", new int[] {0, 0});
            }
            try {
                body = new JSONObject()
                        .put("audio", new JSONObject().put("aecmode", config[0]))
                        .put("video", new JSONObject().put("videohw", config[1]))
                        .toString();
                status = 200;
            } catch (JSONException e) {
                status = 500;
                body = "{}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
