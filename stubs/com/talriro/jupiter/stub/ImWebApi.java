package com.talriro.jupiter.stub;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Replacement for the IM web API (https://im-web.prod.example and im-web.test.example), which
 * can't be had: the online state of a user and a group's info, answered from the in-memory
 * {@link ImServer}. The SDK names its hosts itself, so {@link #start} points this JVM's HTTPS proxy
 * setting at this server, which takes the CONNECT and ends TLS with the JVM's key store, whose
 * certificate (made by keytool in the build) names those hosts and which is also its trust store. The RSA sign can't be checked
 * without the server's private key; the token must be the logged-in client's.
 */
public final class ImWebApi {
    private final ServerSocket server;
    private final SSLContext tls;

    private ImWebApi() throws Exception {
        tls = SSLContext.getDefault();
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread("im-web-api") {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        serve(server.accept());
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts the server and points the JVM's HTTPS proxy at it. */
    public static ImWebApi start() throws Exception {
        ImWebApi api = new ImWebApi();
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(api.server.getLocalPort()));
        return api;
    }

    public void stop() throws IOException {
        for (String key : new String[]{"https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(key);
        }
        server.close();
    }

    private void serve(final Socket socket) {
        new Thread("im-web-api-connection") {
            @Override
            public void run() {
                try (Socket plain = socket) {
                    InputStream in = plain.getInputStream();
                    String connect = readLine(in);
                    while (!readLine(in).isEmpty()) {
                        // proxy headers
                    }
                    OutputStream out = plain.getOutputStream();
                    if (!connect.startsWith("CONNECT ")) {
                        out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        return;
                    }
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(plain, null, plain.getPort(), false);
                    ssl.setUseClientMode(false);
                    handle(ssl.getInputStream(), ssl.getOutputStream());
                    ssl.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /** One HTTP request inside the tunnel. */
    private void handle(InputStream in, OutputStream out) throws Exception {
        String[] request = readLine(in).split(" ");
        Map<String, String> headers = new HashMap<>();
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
        }
        byte[] body = new byte[Integer.parseInt(headers.containsKey("content-length") ? headers.get("content-length") : "0")];
        for (int read = 0; read < body.length; ) {
            read += in.read(body, read, body.length - read);
        }
        JSONObject query = new JSONObject(new String(body, StandardCharsets.UTF_8));
        String answer;
        synchronized (ImServer.class) {
            if (ImServer.token == null || !ImServer.token.equals(headers.get("authentication"))
                    || headers.get("sign") == null || headers.get("appid") == null) {
                answer = ImServer.fail("401", "not authenticated").toString();
            } else if (request[1].endsWith("/api/user/onlineUsers.json")) {
                JSONObject r = ImServer.ok();
                ImServer.put(r, "userId", query.optLong("userId"));
                ImServer.put(r, "online", query.optLong("userId") == ImServer.me);
                answer = r.toString();
            } else if (request[1].endsWith("/api/group/getGroupInfo.json")) {
                ImServer.Chat group = ImServer.groups.get(query.optLong("groupId"));
                answer = group == null ? ImServer.fail("404", "no group").toString()
                        : new JSONObject().put("groupInfoModel", ShadowWDNativeGroupManager.serverInfo(group)).toString();
            } else {
                answer = ImServer.fail("404", request[1]).toString();
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("US-ASCII");
    }
}
