/*
 * Control surface of the floating-window module: lifecycle hooks, a UI listener, app foreground
 * and background and screen-share state, activity results, closing, and the user shown in the
 * window.
 */
package tb.mtguiengine.mtgui.module.floatWindow;

import android.content.Intent;

import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.view.MtgUIFloatWindowView;

public interface IMtgFloatWindowModule {
    void initModule();

    void unInitModule();

    void setFloatWindowListener(MtgUIFloatWindowView.MtgFloatWindowListener listener);

    boolean isInSmallFloatWindow();

    void setAppEnterBackground(boolean isEnterBackground,boolean isTouch);

    void onMeetingReady();

    void onMeetingDisabled();

    void setScreenShareStatus(boolean isScreenShare);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void closeFloatWindow();

    void setUserInfo(MtgUIUser userInfo);
}
