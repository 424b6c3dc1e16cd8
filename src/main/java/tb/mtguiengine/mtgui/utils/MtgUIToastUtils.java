/*
 * Shows one system Toast at a time, with its message centered and sized from R.dimen.sp_15. Every
 * show call first cancels the toast held in the static TOAST field. It then builds a new toast
 * from the application context, styles its message view, passes it to MtgUIToastBadTokenUtils.hook
 * on API 25 and shows it. cancel() empties the field.
 */
package tb.mtguiengine.mtgui.utils;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import tb.mtguiengine.mtgui.R;

/**
 * 定制 APP 的toast
 * @note 文字居中显示，并在 Android 7.1 上处理 bad token 错误
 */
public class MtgUIToastUtils {

    private static Toast TOAST;

    public static void showShort(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, String string) {
        show(context, string, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, int resId) {
        show(context, resId, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, String string) {
        show(context, string, Toast.LENGTH_LONG);
    }

    /**
     * The int resource ids from showShort and showLong box into this Integer overload, which
     * resolves the text and delegates to the String version.
     */
    public static void show(Context context, Integer resId, int duration) {
        show(context, context.getResources().getString(resId), duration);
    }

    public static void show(@NonNull Context context, @NonNull String string, int duration) {
        // Cancelling first makes a new message replace the visible one rather than queue behind
        // it.
        cancel();

        // Uses the application context, so the static field does not keep a reference to the
        // caller's Context.
        TOAST = Toast.makeText(context.getApplicationContext(), string, duration);
        TextView tvMessage = (TextView) TOAST.getView().findViewById(android.R.id.message);
        tvMessage.setGravity(Gravity.CENTER);
        // getDimension already returns pixels, so COMPLEX_UNIT_PX applies the size without scaling
        // it a second time.
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp_15));

        // Hooked only on API level 25, and before show() is called.
        if (Build.VERSION.SDK_INT == 25) {  // Android 7.1
            // 处理 bad token 错误
            MtgUIToastBadTokenUtils.hook(TOAST);
        }
        TOAST.show();
    }

    public static void cancel(){
        if( TOAST != null ){
            TOAST.cancel();
            TOAST = null;
        }
    }

}
