/*
 * Fetches a per-device configuration over HTTP and caches a few of its fields as JSON in
 * config.txt under the app's files directory. The cached fields are the aec mode, the videohw
 * flag, the server URI and the fetch time in seconds. config asks isNeedGetDeviceConfig first, and
 * requests only when the cache is missing, unreadable, from another server or a day old. It then
 * runs the request on a worker thread and blocks until it ends, and writeConfigFile saves the
 * reply. getVideohw later answers from the same file. Results are 0 when no error was seen and 1
 * for a non-200 status or an interrupted wait.
 */
package tb.selmelix.scc.core.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.json.JSONException;
import org.json.JSONObject;

import tb.selmelix.scc.net.HttpClient;
import tb.selmelix.scc.net.HttpResponse;

public  class SccConfigMgr {
    private static final String SCCCONFIG = "config.txt";

    public static int config(final Context context, final String serverUrl) {
        // A one-element array lets the worker's Runnable set the result, which a plain captured
        // local could not; the join below makes that write visible before it is returned.
        final int[] returnCode = {0};
        if (TextUtils.isEmpty(serverUrl)) {
            Log.d("deviceConfig", "serverurl null");
            return returnCode[0];
        }
        if (0 == isNeedGetDeviceConfig(context, serverUrl)) {
            Log.d("deviceConfig", "not change");
            return returnCode[0];
        }
        final long nanoTime = System.nanoTime();

        final String requestUrl = String.format("%s/api/v1/deviceConfig?manufacturer=%s&model=%s&hardware=%s&cpuType=%s",
                serverUrl, Build.MANUFACTURER, Build.MODEL, Build.HARDWARE, "cpuType");

        // The request runs on its own thread because Android rejects network I/O on the main
        // thread, but the join below still blocks the caller until it finishes.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient httpClient = new HttpClient();
                HttpResponse httpResponse = httpClient.get(requestUrl);
                Log.d("deviceConfig", "" + httpResponse.body);
                // Only status 200 is stored; a reply that fails to parse in writeConfigFile is
                // only printed, so the result stays 0.
                if (200 == httpResponse.code) {
                    String response = httpResponse.body;
                    Log.d("deviceConfig", response + "time = " + (System.nanoTime() - nanoTime) / 1000000 + "ms");
                    writeConfigFile(context, response, serverUrl);
                } else {
                    returnCode[0] = 1;
                }
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d("deviceConfig", "config," + e.getMessage() + " , " + e.getLocalizedMessage());
            returnCode[0] = 1;
            return returnCode[0];
        }
        Log.d("deviceConfig", "finish,time = " + (System.nanoTime() - nanoTime) / 1000000 + "ms");

        return returnCode[0];
    }

    /**
     * Returns 1 when a fetch is needed and 0 when the cache can be used. It also returns 1 when
     * the file is unreadable, its JSON is malformed or a key is missing, because the catch blocks
     * leave returnCode at 1. Example: with a stored date of 1000, a current time of 87399 gives
     * 86399 < 86400 and returns 0, while 87400 returns 1. A stored date later than now gives a
     * negative age, so the cache is still used.
     */
    public static int isNeedGetDeviceConfig(Context context, String serverUrl) {
        File file = new File(context.getFilesDir(), SCCCONFIG);
        int returnCode = 1;
        if (!file.exists()) {
            return returnCode;
        }

        try {
            String data = readInstallationFile(file);
            JSONObject json = new JSONObject(data);

            String serverURL = json.getString("serverURI");
            if (!serverURL.equals(serverUrl)) {
                Log.e("deviceConfig", "serverURI change");
                return returnCode;
            }

            long configDate = json.getLong("date");

            long currentDate = System.currentTimeMillis() / 1000;

            // the cached config is valid for one day
            if (currentDate - configDate < 24*3600) {
                returnCode = 0;
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.d("deviceConfig", "isNeedGetDeviceConfig," + e.getMessage() + " , " + e.getLocalizedMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("deviceConfig", "isNeedGetDeviceConfig," + e.getMessage() + " , " + e.getLocalizedMessage());
        }

        return returnCode;
    }

    /**
     * True only when the cache exists and its "videohw" is exactly 1. A missing file, missing key
     * or bad JSON yields false.
     */
    public static boolean getVideohw(Context context) {
        File file = new File(context.getFilesDir(), SCCCONFIG);
        boolean returnCode = false;
        if (!file.exists()) {
            return returnCode;
        }

        try {

            String data = readInstallationFile(file);
            JSONObject json = new JSONObject(data);
            int videohw = json.getInt("videohw");
            if (1 == videohw) {
                returnCode = true;
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.d("deviceConfig", "getVideohw," + e.getMessage() + " , " + e.getLocalizedMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("deviceConfig", "getVideohw," + e.getMessage() + " , " + e.getLocalizedMessage());
        }

        return returnCode;
    }

    /**
     * Reads the whole file into one array sized by its length and decodes it with the platform
     * default charset.
     */
    private static String readInstallationFile(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    /**
     * Keeps only audio.aecmode and video.videohw from the reply, stored under "aecMode" and
     * "videohw" next to the time in seconds and the server URI that isNeedGetDeviceConfig
     * compares. The file is opened, and so truncated, before the reply is parsed. A reply without
     * those keys therefore leaves the file empty, and the next isNeedGetDeviceConfig fails to
     * parse it and asks again.
     */
    public static void writeConfigFile(Context context, String data, String serverUrl) {

        FileOutputStream out = null;
        try {
            File file = new File(context.getFilesDir(), SCCCONFIG);
            out = new FileOutputStream(file);
            JSONObject inputJson = new JSONObject(data);

            int aecmode = inputJson.getJSONObject("audio").getInt("aecmode");
            int videohw = inputJson.getJSONObject("video").getInt("videohw");

            JSONObject configJson = new JSONObject();
            configJson.put("date", System.currentTimeMillis()/1000);
            configJson.put("aecMode", aecmode);
            configJson.put("videohw", videohw);
            configJson.put("serverURI", serverUrl);

            String strConfigJSON = configJson.toString();
            out.write(strConfigJSON.getBytes());
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
