package tb.mtguiengine.mtgui.utils;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * On Android 7.1 a toast shown after its window token is gone throws BadTokenException from the
 * toast's own handler; the handler is wrapped so that the exception is swallowed.
 */
public class MtgUIToastBadTokenUtils {

    /**
     * The toast's private fields are reached by name. Where they are missing, the failure is
     * logged and the toast keeps its own handler. Messages that were queued before the hook still
     * go to the old handler.
     */
    public static void hook(Toast toast) {
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            handlerField.set(tn, new SafeHandler((Handler) handlerField.get(tn)));
        } catch (Exception e) {
            LocalTRCLOG.error("MtgUIToastBadTokenUtils, hook, " + e.toString());
        }
    }

    /**
     * The no-argument Handler constructor binds to the calling thread's looper, so hook must run
     * on a looper thread. Otherwise the constructor throws and the failure is only logged.
     */
    private static class SafeHandler extends Handler {
        private final Handler mImpl;

        SafeHandler(Handler impl) {
            mImpl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // This passes through to handleMessage and so to the original handler. Only
                // BadTokenException is caught; any other exception propagates.
                super.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                LocalTRCLOG.error("MtgUIToastBadTokenUtils, " + e.toString());
            }
        }

        @Override
        public void handleMessage(Message msg) {
            mImpl.handleMessage(msg);
        }
    }
}
