package tb.mtguiengine.mtgui.view.chat.utils;

import android.content.Context;
import android.view.View;

import tb.mtguiengine.mtgui.R;

/**
 * Names in the header of a private chat message: "me to X" when sent, "X to me" when received.
 */
public class ChatNameUtil {
    private static final int MAX_NAME_LENGTH = 10;

    /**
     * Only the view's Context is used, to load the two strings; the name sits after "from me" when
     * sent and before "to me" when received.
     */
    public static CharSequence getSpecifyChatName(View nameView, String name, boolean isSend) {
        Context context = nameView.getContext();
        String shortName = getEllipsizeName(name);
        if (isSend) {
            return context.getString(R.string.mtgui_meeting_chat_from_me) + shortName;
        }
        return shortName + context.getString(R.string.mtgui_meeting_chat_to_me);
    }

    /**
     * Null and names of up to 10 chars come back as given; a 14-char name becomes its first 10
     * chars plus "...", 13 chars in all.
     */
    public static String getEllipsizeName(String name) {
        if (name == null || name.length() <= MAX_NAME_LENGTH) {
            return name;
        }
        return name.substring(0, MAX_NAME_LENGTH) + "...";
    }
}
