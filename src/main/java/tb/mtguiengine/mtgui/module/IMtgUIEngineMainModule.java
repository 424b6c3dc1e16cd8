/*
 * Declares the contract of the main UI engine module: initializing and uninitializing it, joining,
 * leaving and closing meetings, registering meeting and UI-change listeners, setting options, and
 * forwarding host activity events such as background changes, orientation, screen size, key
 * presses, back presses and activity results.
 */
package tb.mtguiengine.mtgui.module;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import tb.mtguiengine.mtgui.IMtgUIMeetingListener;

public interface IMtgUIEngineMainModule {
    void setAppEnterBackground(boolean enterBackground);
    void setOrientation(int orientation);
    void unInitialize();
    void onScreenWidthOrHeightChanged(int width, int height);
    void setParentView(final ViewGroup parentView);
    /**
     * Returns an int status code, as do joinMeeting, closeMeeting, leaveMeeting and setOption.
     */
    int initialize(Context context, String appId);
    int joinMeeting(String serviceHost, String meetingId, String appId,
                    long userId, String userName, String joinToken);
    int closeMeeting();
    int leaveMeeting() ;
    boolean isInConf();
    void setMeetingListener(IMtgUIMeetingListener listener);
    void setUIChangeListener(MtgUIEngineMainModule.IMtgUIChangeListener listener);
    int setOption(int optionId, Object option);
    void onBackPressed() ;
    boolean onKeyDown(int keyCode, KeyEvent event);
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
