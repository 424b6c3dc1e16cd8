package tb.mtguiengine.mtgui.view.chat.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Full time of a chat event, for the log.
 */
public class ChatTimeUtils {

    /**
     * A new SimpleDateFormat on each call, so callers on different threads share no formatter
     * state; the default zone and locale apply.
     */
    public static String getChatTimeStr(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date(timeMillis));
    }
}
