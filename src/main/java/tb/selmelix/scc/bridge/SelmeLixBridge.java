/*
 * Exposes a native media engine to Java and gathers device facts for it. The static block loads
 * the shared libraries when the class is initialized, so the native methods can resolve. The
 * instance methods cover engine creation and destruction, room join and leave, local audio and
 * video, subscriptions, canvases, recording, dumps and messages; renders are passed around as long
 * handles. The static helpers read Build fields, CPU, memory and device-tier data and return them
 * as strings or numbers.
 */
package tb.selmelix.scc.bridge;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceView;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tb.selmelix.screenshare.InstallationId;
import tb.selmelix.scc.core.ISelmeLixEvHandlerJNI;
import tb.selmelix.scc.core.ISelmeLixMediaStatsObserverJNI;
import tb.selmelix.scc.core.config.SelmeLixConfigJNI;
import tb.selmelix.scc.util.CpuInfo;
import tb.selmelix.scc.util.DeviceTier;
import tb.selmelix.scc.util.MemoryInfo;

public class SelmeLixBridge {

    static {
        // Libraries load in dependency order: the C++ runtime first, then the libraries that
        // selmelix-lib links against. Reordering can make a later load fail to resolve its
        // symbols.
        System.loadLibrary("c++_shared");
        System.loadLibrary("network-lib");
        System.loadLibrary("rtcengine");
        System.loadLibrary("sdemp-lib");
        System.loadLibrary("selmelix-lib");
    }

    public native String getVersion();

    public native int setLogLevel(int logLevel);

    /**
     * Static, so tracing can be set up without an engine instance; the console switch is an int
     * while truncate is a boolean.
     */
    public static native void trace(int enableConsole, String filePath, boolean truncate);

    public native void setEngineHandler(ISelmeLixEvHandlerJNI handler);

    public native int setStatsObserver(ISelmeLixMediaStatsObserverJNI statsObj);

    /**
     * One of two ways to create the engine: this overload takes only an app id, the next takes a
     * full config object.
     */
    public native int create(Context context, String appId);

    public native int create(Context context, SelmeLixConfigJNI engineCfgJni);

    public native int destroy();

    public native boolean switchVideoDevice();

    public native int modifyDisplayName(String displayName);

    public native int setLoudspeakerStatus(boolean enabled);

    public native boolean loudspeakerStatus();

    public native int joinRoom(String token, String channelId, int optionalUid, String optionalInfo, String extra);

    public native int rejoinRoom();

    public native int leaveRoom();

    public native int enableLocalAudio(boolean back);

    public native int videodevicesCount();

    public native int stopVideo(String optionalUid);

    public native int startVideo(String optionalUid, int rendermode);

    public native int stopPreview(String optionalUid);

    public native int startPreview(String optionalUid, int rendermode);

    public native int subscribeAudio(int uid);

    public native int unsubscribeAudio(int senderUid);

    public native int subscribeVideo(int senderUid, int streamType, String optionalUid);

    public native int unsubscribeVideo(int senderUid, String optionalUid);

    public native int setOption(int option, Object optionValue);

    public native int startAudioDump(String absolutePath, long flags);

    public native int stopAudioDump();

    public native int startAudio();

    public native int stopAudio();

    public native int addOrUpdateVideoCanvas(long videoOutFrame, int id, int uid, String optionalUid, String msg);

    public native int addOrUpdatePreviewCanvas(String optionalUid, long videoOutFrame, int id, String msg);

    public native int removeVideoCanvas(long id);

    public native int removePreviewCanvas(long id);

    public native int snapshot(int uid, String filePath);

    public native int sendMessage(int uid, byte[] msg, int length);

    public native int sendExtendedUserData(String data);

    public native int startAudioRecording(int uid, String filePath, int quality);

    public native int stopAudioRecording(int uid);

    /**
     * Returns a long handle for a native render bound to the given surface view; destroyRender
     * takes a long render handle.
     */
    public native long createRender(SurfaceView surfaceView);

    public native int destroyRender(long render);

    public static String getDeviceID(Context context) {
        return InstallationId.getDeviceID(context);
    }

    /**
     * Builds a JSON object of Build fields, keyed mostly by their field names, and returns it as a
     * string.
     */
    public static String getDeviceBrand() {
        JSONObject deviceObj = new JSONObject();
        try {
            deviceObj.put("MANUFACTURER", Build.MANUFACTURER);
            deviceObj.put("MODEL", Build.MODEL);
            deviceObj.put("DISPLAY", Build.DISPLAY);
            deviceObj.put("BRAND", Build.BRAND);
            deviceObj.put("TAGS", Build.TAGS);
            deviceObj.put("CPU_ABI", Build.CPU_ABI);
            deviceObj.put("CPU_ABI2", Build.CPU_ABI2);
            deviceObj.put("VERSION_CODES.BASE", Build.VERSION_CODES.BASE);
            deviceObj.put("VERSION.RELEASE", Build.VERSION.RELEASE);
            deviceObj.put("DEVICE", Build.DEVICE);
            deviceObj.put("FINGERPRINT", Build.FINGERPRINT);
            deviceObj.put("ID", Build.ID);
            deviceObj.put("USER", Build.USER);
            deviceObj.put("ID", Build.ID);
            deviceObj.put("HARDWARE", Build.HARDWARE);
            deviceObj.put("HOST", Build.HOST);
            deviceObj.put("TYPE", Build.TYPE);
            deviceObj.put("ME", Build.TIME);
            deviceObj.put("SERIAL", Build.SERIAL);
            // The three ABI arrays exist only from API 21, so older devices get the object without
            // them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                deviceObj.put("SUPPORTED_32_BIT_ABIS", new JSONArray(Arrays.asList(Build.SUPPORTED_32_BIT_ABIS)));
                deviceObj.put("SUPPORTED_64_BIT_ABIS", new JSONArray(Arrays.asList(Build.SUPPORTED_64_BIT_ABIS)));
                deviceObj.put("SUPPORTED_ABIS", new JSONArray(Arrays.asList(Build.SUPPORTED_ABIS)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceObj.toString();
    }

    public static String getCpuInfo() {
        return CpuInfo.getCpuInfo();
    }

    public static float getMemoryInfo(Context context) {
        // Divides the value from totalMemory by 1024 cubed in float arithmetic, so 3221225472
        // yields 3.0 and fractions are kept.
        return MemoryInfo.totalMemory(context) / (1024f * 1024f * 1024f);
    }

    public static String getDeviceInfo() {
        // Joins brand, model, release and hardware with commas; the fixed locale has no effect on
        // plain %s strings.
        return String.format(Locale.CHINESE, "%s,%s,%s,%s", Build.BRAND, Build.MODEL, Build.VERSION.RELEASE, Build.HARDWARE);
    }

    /**
     * Returns a fixed 6 for one model; otherwise it takes the device tier and, when the CPU info
     * names either marker, scales it to 80 percent and rounds. A tier of 5 gives 0.8 * 5 = 4.0, so
     * 4; a tier of 3 gives 2.4, so 2.
     */
    public static long getDeviceCapacity(Context context) {
        // This check comes before any tier or CPU lookup, so that model never reaches them.
        if (Build.MODEL.equals("YT3002")) {
            Log.d("scc", "getDeviceCapacity,model = YT3002, capacity = 6");
            return 6;
        }
        int capacity = DeviceTier.getDeviceLevel(context);
        String cpuInfo = getCpuInfo();
        // contains is case-sensitive and matches anywhere in the CPU info text.
        if (cpuInfo.contains("MT") || cpuInfo.contains("Helio")) {
            // Math.round on a double returns a long, hence the cast back to int.
            capacity = (int) Math.round(0.8 * capacity);
            Log.d("scc", "getDeviceCapacity,cpu = MT/Helio, capacity = " + capacity);
        }
        return capacity;
    }

    public static float getCpuUsage() {
        return CpuInfo.getCpuUsage();
    }

    /**
     * Returns the absolute path of the app's private files directory.
     */
    public static String getFilesDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
