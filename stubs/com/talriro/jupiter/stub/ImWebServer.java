/*
 * Runs a JDK HttpServer at the given address and keeps uploaded files and JSON reports in
 * synchronized in-memory collections, which callers read through the public fields. An upload is
 * stored only when a file part is present and its sign equals the lowercase hex MD5 of the appkey,
 * bizCode and orginFileName fields, joined as a query string with signKey appended. The stored
 * file gets the id "f", the file count plus one, an underscore and the file name, and is fetched
 * under /file/ by that id. A report gets code 0 when its body parses as JSON, otherwise 400.
 */
package com.talriro.jupiter.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the IM SDK's HTTP servers, which can't be had, on loopback: the file server
 * (signed multipart upload to /external/uploadfile, download by file id under /file/) and the
 * report server (user logs to /monitor/userLog/upload, network diagnoses to /monitor/log/upload).
 * The site replacement (SiteServer) starts it at the address that the jupiter.properties asset and
 * its IM-token answer name.
 */
public final class ImWebServer {
    private final HttpServer server;
    private final String signKey;
    public final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<String, byte[]>());
    public final List<JSONObject> userLogs = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<JSONObject> netReports = Collections.synchronizedList(new ArrayList<JSONObject>());

    private ImWebServer(String signKey, InetSocketAddress address) throws IOException {
        this.signKey = signKey;
        server = HttpServer.create(address, 0);
        server.createContext("/external/uploadfile", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                upload(exchange);
            }
        });
        server.createContext("/file/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] file = files.get(exchange.getRequestURI().getPath().substring("/file/".length()));
                reply(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
            }
        });
        server.createContext("/monitor/userLog/upload", new Report(userLogs));
        server.createContext("/monitor/log/upload", new Report(netReports));
        server.start();
    }

    /** Starts at the given address; uploads must be signed with signKey. */
    public static ImWebServer start(String signKey, InetSocketAddress address) throws IOException {
        return new ImWebServer(signKey, address);
    }

    public void stop() {
        server.stop(0);
    }

    /** Keeps a JSON report; code "0" tells the SDK it may delete its copy. */
    private static final class Report implements HttpHandler {
        private final List<JSONObject> reports;

        Report(List<JSONObject> reports) {
            this.reports = reports;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                reports.add(new JSONObject(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8)));
                reply(exchange, 200, "{\"code\":\"0\",\"msg\":\"\"}".getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                reply(exchange, 400, ("{\"code\":\"400\",\"msg\":\"" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** Multipart fields orginFileName, bizCode, appkey, sign and the file; the sign is checked. */
    private void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String body = new String(read(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        for (String part : body.split(boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            fields.put(name, part.substring(headerEnd + 4, part.length() - 2));
        }
        String expected = md5("appkey=" + fields.get("appkey") + "&bizCode=" + fields.get("bizCode")
                + "&orginFileName=" + fields.get("orginFileName") + signKey);
        JSONObject answer = new JSONObject();
        try {
            if (!expected.equals(fields.get("sign")) || !fields.containsKey("file")) {
                answer.put("success", false).put("message", "bad sign or no file");
            } else {
                String id = "f" + (files.size() + 1) + "_" + fields.get("orginFileName");
                files.put(id, fields.get("file").getBytes(StandardCharsets.ISO_8859_1));
                answer.put("success", true).put("message", "").put("data", new JSONObject().put("kanoFileId", id));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
