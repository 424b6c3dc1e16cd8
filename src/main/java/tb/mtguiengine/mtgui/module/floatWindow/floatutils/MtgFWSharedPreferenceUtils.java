/*
 * Saves and reads the on-screen x and y of the video float window and of the audio float window,
 * each under its own key in one private SharedPreferences file. Each setter writes one int with
 * commit, which saves synchronously on the calling thread and ignores the returned success flag.
 * The getters supply defaults when nothing is saved: -1 for both video coordinates, which
 * TBVideoFloatUtils.getVideoWindowLayoutParams treats as no saved position, and 0 and 300 for the
 * audio coordinates.
 */
package tb.mtguiengine.mtgui.module.floatWindow.floatutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferenceUtils工具类
 */
public class MtgFWSharedPreferenceUtils {

    /**
     * Name of the preferences file shared by all four keys.
     */
    private static final String kFloatWindowInfo = "mtg_float_shared_preference";
    private static final String keyXInScreenFloatWindow = "keyXInScreenFloatWindow";
    private static final String keyYInScreenFloatWindow = "keyYInScreenFloatWindow";
    private static final String keyXInScreenFloatAudio = "keyXInScreenFloatAudio";
    private static final String keyYInScreenFloatAudio = "keyYInScreenFloatAudio";

    public static final void setFloatWindowX(Context context,int x) {
        SharedPreferences settings =
                context.getSharedPreferences(kFloatWindowInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(keyXInScreenFloatWindow, x);
        editor.commit();
    }

    public static final int getFloatWindowX(Context context) {
        SharedPreferences settings =
                context.getSharedPreferences(kFloatWindowInfo, Context.MODE_PRIVATE);
        // -1 marks no saved value; callers checking x >= 0 treat any saved negative x the same
        // way.
        int x = settings.getInt(keyXInScreenFloatWindow, -1);
        return x;
    }

    public static final void setFloatWindowY(Context context,int y) {
        SharedPreferences settings =
                context.getSharedPreferences(kFloatWindowInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(keyYInScreenFloatWindow, y);
        editor.commit();
    }

    public static final int getFloatWindowY(Context context) {
        SharedPreferences settings =
                context.getSharedPreferences(kFloatWindowInfo, Context.MODE_PRIVATE);
        // Same -1 default as the x getter, so a saved 0 still counts as a real position.
        int y = settings.getInt(keyYInScreenFloatWindow, -1);
        return y;
    }


    public static final void setFloatAudioX(Context context,int x) {
        SharedPreferences settings =
                context.getSharedPreferences(kFloatWindowInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(keyXInScreenFloatAudio, x);
        editor.commit();
    }

    public static final int getFloatAudioX(Context context) {
        SharedPreferences settings =
                context.getSharedPreferences(kFloatWindowInfo, Context.MODE_PRIVATE);
        // Audio defaults are real positions rather than a sentinel, 0 here and 300 for y, so
        // callers cannot tell a saved value from the default.
        int x = settings.getInt(keyXInScreenFloatAudio, 0);
        return x;
    }

    public static final void setFloatAudioY(Context context,int y) {
        SharedPreferences settings =
                context.getSharedPreferences(kFloatWindowInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(keyYInScreenFloatAudio, y);
        editor.commit();
    }

    public static final int getFloatAudioY(Context context) {
        SharedPreferences settings =
                context.getSharedPreferences(kFloatWindowInfo, Context.MODE_PRIVATE);
        int y = settings.getInt(keyYInScreenFloatAudio, 300);
        return y;
    }

}
