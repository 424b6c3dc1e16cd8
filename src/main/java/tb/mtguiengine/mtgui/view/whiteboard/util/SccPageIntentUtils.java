package tb.mtguiengine.mtgui.view.whiteboard.util;

import tb.mtguiengine.mtgui.utils.MtgPageIntentUtils;

/**
 * The whiteboard's permission helper opens the same vendor pages as the meeting's.
 */
public class SccPageIntentUtils extends MtgPageIntentUtils {
}
