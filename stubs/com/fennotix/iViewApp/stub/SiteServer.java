package com.fennotix.iViewApp.stub;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.talriro.jupiter.stub.ImServer;
import com.talriro.jupiter.stub.ImWebServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import javax.net.ssl.SSLContext;

/**
 * Small working replacement for the meeting site's server, which can't be had: it serves the
 * sites it is given, on this machine's loopback at https port 443, so that the app's own
 * addresses (https://HOST.meeting.example) reach it once the JVM's hosts file
 * (-Djdk.net.hosts.file) points those names here. It answers the site check, the update check,
 * the join request, the meeting chat's IM account (getImToken, importsImUser: kept in the IM
 * stand-in {@link ImServer}, with the address of the IM SDK's file and report servers, {@link ImWebServer},
 * which it runs beside it) and the site's mobile page. Its TLS key is the JVM's default key store
 * (-Djavax.net.ssl.keyStore), which the app's client trusts through the trust store setting.
 * <p>
 * Builds in other folders of this machine run their own server with their own key, so each
 * folder gets its own loopback address (127.x.y.z): the server writes the JVM's hosts file from
 * the test resource "hosts", with its address for the site names.
 */
public class SiteServer {
    /** The IM server the site's accounts live on, as the IM SDK's jupiter.properties names it. */
    private static final String IM_HOST = "localhost";
    private static final int IM_PORT = 7001;
    private static final String IM_MONITOR = "http://im.meeting.example:7080";
    private static final long FIRST_IM_USER = 10001;

    private static final byte[] ADDRESS = address(System.getProperty("user.dir").hashCode());

    private final HttpsServer server;
    /** The IM SDK's file and report servers, at IM_MONITOR; the upload sign key as jupiter.properties has it. */
    public final ImWebServer imWeb;
    private final Map<String, String> sites = new HashMap<>();
    /** IM user ids by site, meeting and user name, as the site gave them out. */
    private final Map<String, Long> imUsers = new HashMap<>();
    /** The newest app release the site offers: the app's own, as the manifest gives it, unless set. */
    private volatile int releaseCode = 22;
    private volatile String releaseName = "1.0.16";

    /**
     * Serves the given sites (host names such as demo.meeting.example), waiting up to 30 s for
     * the port while another run holds it.
     */
    public static SiteServer start(String... hosts) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            try {
                return new SiteServer(hosts);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    private SiteServer(String... hosts) throws Exception {
        for (String host : hosts) {
            sites.put(host, host.substring(0, host.indexOf('.')));
        }
        InetAddress address = InetAddress.getByAddress(ADDRESS);
        String template = new Scanner(SiteServer.class.getResourceAsStream("/hosts"), "UTF-8").useDelimiter("\\A").next();
        Files.write(Paths.get(System.getProperty("jdk.net.hosts.file")),
                template.replaceAll("127\\.0\\.0\\.1(?= \\S+\\.meeting\\.example)", address.getHostAddress()).getBytes(StandardCharsets.UTF_8));
        server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", this::handle);
        try {
            imWeb = ImWebServer.start("local-sign-key", new InetSocketAddress(address, URI.create(IM_MONITOR).getPort()));
        } catch (IOException e) {
            server.stop(0);
            throw e;
        }
        server.start();
    }

    private static byte[] address(int hash) {
        byte last = (byte) hash;
        return new byte[]{127, (byte) (hash >> 16), (byte) (hash >> 8), last == 0 || last == -1 ? 1 : last};
    }

    public void stop() {
        server.stop(0);
        imWeb.stop();
    }

    /** Offers the given app release to the update check. */
    public void offerRelease(int versionCode, String versionName) {
        releaseCode = versionCode;
        releaseName = versionName;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String siteName = sites.get(host);
        JSONObject answer = new JSONObject();
        if (siteName == null) {
            answer.put("code", 404);
            answer.put("msg", "no site " + host);
        } else if (path.equals("/api/v5.0/siteInfo")) {
            JSONObject data = new JSONObject();
            data.put("server_name", "https://" + host);
            data.put("site_name", siteName);
            answer.put("code", 200);
            answer.put("data", data);
        } else if (path.equals("/api/v5.0/checkUpdate")) {
            JSONObject request = JSONObject.parseObject(read(exchange));
            answer.put("code", 200);
            answer.put("packagename", request.getString("packagename"));
            answer.put("versionCode", releaseCode);
            answer.put("versionName", releaseName);
        } else if (path.equals("/api/v5.0/joinMeeting")) {
            answer = joinMeeting(form(read(exchange)));
        } else if (path.equals("/api/v5.0/getImToken")) {
            answer = imToken(host, form(read(exchange)));
        } else if (path.equals("/api/v5.0/importsImUser")) {
            Map<String, String> form = form(read(exchange));
            ImServer.addUser(Long.parseLong(form.get("imUserId")), form.get("nickName"));
            answer.put("code", 200);
        } else if (path.equals("/mobile/index")) {
            send(exchange, 200, "text/html", "<html><head><title>" + siteName + "</title></head><body><h1>"
                    + siteName + "</h1></body></html>");
            return;
        } else {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        send(exchange, 200, "application/json", answer.toJSONString());
    }

    /**
     * The meeting config the app joins with, built from the form's fields.
     */
    private JSONObject joinMeeting(Map<String, String> form) {
        JSONObject answer = new JSONObject();
        String meetingId = form.get("meetingId");
        if (meetingId == null || !meetingId.matches("\\d+")) {
            answer.put("code", 400);
            answer.put("msg", "no meeting " + meetingId);
            return answer;
        }
        JSONObject token = new JSONObject();
        token.put("openAudio", form.get("openAudio"));
        token.put("openVideo", form.get("openVideo"));
        JSONObject info = new JSONObject();
        info.put("meetingId", Long.parseLong(meetingId));
        info.put("meetingPwd", form.get("meetingPwd"));
        info.put("userName", form.get("userName"));
        info.put("displayName", form.get("userDisplayName"));
        info.put("userId", form.get("userId"));
        info.put("meetingToken", token);
        answer.put("code", 200);
        answer.put("permissionsInfo", info);
        return answer;
    }

    /**
     * The meeting user's IM account (made on first asking, its nickname the display name) and a
     * new IM token for it, with the IM server's address.
     */
    private synchronized JSONObject imToken(String host, Map<String, String> form) {
        JSONObject answer = new JSONObject();
        String meetingId = form.get("meetingId");
        if (meetingId == null || !meetingId.matches("\\d+")) {
            answer.put("code", 400);
            answer.put("msg", "no meeting " + meetingId);
            return answer;
        }
        String key = host + "/" + meetingId + "/" + form.get("userName");
        Long imUserId = imUsers.get(key);
        if (imUserId == null) {
            imUserId = FIRST_IM_USER + imUsers.size();
            imUsers.put(key, imUserId);
        }
        ImServer.addUser(imUserId, form.get("displayName"));
        answer.put("code", 200);
        answer.put("imUserId", imUserId);
        answer.put("imToken", UUID.randomUUID().toString());
        answer.put("channelIp", IM_HOST);
        answer.put("channelPort", IM_PORT);
        answer.put("monitorServer", IM_MONITOR);
        return answer;
    }

    private static String read(HttpExchange exchange) {
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
