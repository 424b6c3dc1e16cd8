package tb.selmelix.scc.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class HttpClient {
    /**
     * Returns the joined body only for status 200; any other status yields an empty string, while
     * connection and write errors propagate to the caller as IOException. The body is fully
     * written and the writer closed before getResponseCode, which completes the exchange and waits
     * for the reply.
     */
    private static String post(String url, String body) throws IOException {
        StringBuffer content = new StringBuffer();
        HttpURLConnection connection = (HttpURLConnection) (new URL(url)).openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("Content-Length", String.valueOf(body.length()));
        PrintWriter writer = new PrintWriter(connection.getOutputStream());
        writer.write(body);
        writer.flush();
        writer.close();
        if (200 == connection.getResponseCode()) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }

                // readLine strips line terminators, so a multi-line body comes back as one joined
                // line.
                content.append(line);
            }
        }

        connection.disconnect();
        return content.toString();
    }

    /**
     * Does not throw for the caught failures: a malformed URL, a missing TLS algorithm, a key
     * setup failure or any I/O error sets code to -1 and body to the exception message.
     * getInputStream throws for 4xx and 5xx statuses, so those replies also reach the IOException
     * branch and yield -1 instead of their status.
     */
    public final HttpResponse get(String url) {
        HttpURLConnection connection = null;
        StringBuffer urlBuffer = new StringBuffer(url);
        HttpResponse response = new HttpResponse(this);

        try {
            String address = urlBuffer.toString();
            boolean isHttps = address.startsWith("https://");
            if (!isHttps && !address.startsWith("http://")) {
                urlBuffer.insert(0, "http://");
            }

            URL requestUrl = new URL(urlBuffer.toString());
            if (isHttps) {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Platform default trust managers verify the server certificate
                sslContext.init(null, null, null);
                // The new factory becomes the default for every HttpsURLConnection opened
                // afterwards in the process, not only for this request.
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            }

            connection = isHttps ? (HttpsURLConnection) requestUrl.openConnection()
                    : (HttpURLConnection) requestUrl.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            connection.setRequestMethod("GET");
            connection.connect();
            StringBuffer content = new StringBuffer();
            // The body is decoded as UTF-8 whatever charset the server declares.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));

            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    reader.close();
                    // Logs the complete body under the "scc" tag at error level on every
                    // successful read.
                    Log.e("scc", content.toString());
                    // Code and body are set only once the stream reaches its end, so a read that
                    // fails partway leaves the IOException branch to fill both.
                    response.code = connection.getResponseCode();
                    response.body = content.toString();
                    break;
                }

                content.append(line);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            response.code = -1;
            response.body = e.getMessage();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            response.code = -1;
            response.body = e.getMessage();
        } catch (KeyManagementException e) {
            e.printStackTrace();
            response.code = -1;
            response.body = e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            response.code = -1;
            response.body = e.getMessage();
        } finally {
            // connection is still null when URL parsing or TLS setup fails before openConnection,
            // so only connections that were opened get disconnected.
            if (connection != null) {
                connection.disconnect();
            }

        }

        return response;
    }

    private static void reserved() {
    }
}
