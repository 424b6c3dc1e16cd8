/*
 * Integer ids that tell dialogs apart: permission requests and their cancellation, reconnecting,
 * kick-outs, leaving or closing the meeting, whiteboard clear and close, room capacity, app key
 * license, floating-window permission, share start, and full video or audio. The values run from 1
 * to 22 and skip 14, and each is distinct, so a new id must avoid all the values in use.
 */
package tb.mtguiengine.mtgui.macros;

public class MtgUIDialogID {

    public static final int DLG_ID_REQ_AUDIO_PERMISSION = 1;
    public static final int DLG_ID_REQ_VIDEO_PERMISSION = 2;
    public static final int DLG_ID_CANCEL_REQ_AUDIO = 3;
    public static final int DLG_ID_CANCEL_REQ_VIDEO = 4;
    public static final int DLG_ID_RECONNECT = 5;
    public static final int DLG_ID_RECONNECT_WAITTING = 6;
    public static final int DLG_ID_KICKOUT = 7;
    public static final int DLG_ID_KICKOUT_BYHOST = 8;
    public static final int DLG_ID_LEAVE_MEETING = 9;
    public static final int DLG_ID_CLOSE_MEETING = 10;
    public static final int DLG_ID_CLOSE_MEETING_BYHOST_OR_SERVER = 11;
    public static final int DLG_ID_DISCONNECT_DUPLICATE_UID = 12;
    public static final int DLG_ID_SHOW_REQ_AUDIO_VIDEO_DEVICE_PERMISSION = 13;
    public static final int DLG_ID_WB_CLEAR_ALL = 15;
    public static final int DLG_ID_WB_CLOSE = 16;
    public static final int DLG_ID_MAX_ATTENDEES_IN_ROOM = 17;
    public static final int DLG_ID_APP_KEY_LICENSE_EXPIRE = 18;
    public static final int DLG_ID_APP_FLOAT_WINDOW_PERMISSION = 19;
    public static final int DLG_ID_START_SHARE = 20;
    public static final int DLG_ID_VIDEO_FULL = 21;
    public static final int DLG_ID_AUDIO_FULL = 22;
}
