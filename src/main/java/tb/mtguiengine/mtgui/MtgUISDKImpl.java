/*
 * Serves as the SDK singleton's working implementation. initUISDK creates and initializes one
 * engine module bound to the Application context and registers app foreground/background tracking;
 * unInitUISDK undoes both and drops the module. The meeting calls forward to that module and throw
 * IllegalStateException while it is absent. joinMeeting does not join directly: it packs its
 * arguments into a Bundle and starts MtgUIMeetingActivity, which reads them back under the same
 * keys. The activity then calls the module's join and reaches the module through
 * getEngineMainModule, so it must run between init and uninit.
 */
package tb.mtguiengine.mtgui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import tb.mtguiengine.mtgui.activity.MtgUIMeetingActivity;
import tb.mtguiengine.mtgui.module.IMtgUIEngineMainModule;
import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;
import tb.mtguiengine.mtgui.utils.AppFrontBackUtils;

public class MtgUISDKImpl extends MtgUISDK {
	private boolean             mbIsInit;
    private IMtgUIEngineMainModule mEngineMainModule;
	private Context             mContext;
    @Override
    public int initUISDK(Context appcontext, String key) {
        // A second init while already initialized returns 8 and leaves the existing module and
        // context untouched.
        if (mbIsInit) {
            return 8;
        }
        if (appcontext == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        // Only an Application is accepted because it is later cast to Application for front/back
        // registration and kept as the context that starts the meeting activity.
        if (!Application.class.isInstance(appcontext)) {
            throw new IllegalArgumentException("initUISDK ,context should use ApplicationContext");
        }
        // After unInitUISDK the module is null, so a fresh one is built on the next init.
        if (mEngineMainModule == null) {
            mEngineMainModule = new MtgUIEngineMainModule();
        }
        // The flag and context are set before initialize runs, so the SDK counts as initialized
        // whatever initialize returns.
        mbIsInit = true;
        mContext = appcontext;
        // The meeting screen hears the app go to the background and back through these callbacks.
        AppFrontBackUtils.getInstance().register((Application) appcontext);
        return mEngineMainModule.initialize(appcontext, key);
    }

    @Override
    public int unInitUISDK() {
        // Uninit without a prior init returns 6 and changes nothing.
        if (!mbIsInit) {
            return 6;
        }
        mbIsInit = false;
        AppFrontBackUtils.getInstance().unRegister((Application) mContext);
        /*反初始化*/
        mEngineMainModule.unInitialize();
        // With the module gone, every later meeting call throws IllegalStateException and a newly
        // started meeting activity finishes at once.
        mEngineMainModule = null;
        return 0;
    }

    @Override
    public void joinMeeting(String meetingconfig, String userName, String displayName, long meetingid, String meetingpwd, String mtgtoken) {
        if (mEngineMainModule == null) {
            throw new IllegalStateException("You must initUISDK first");
        }
        // While already in a meeting the call is ignored and no activity is started.
        if (mEngineMainModule.isInConf()) {
            return;
        }
        Intent i = new Intent(mContext, MtgUIMeetingActivity.class);
        // NEW_TASK is required because mContext is an Application context, not an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // These keys must match the ones read in MtgUIMeetingActivity._initMeeting and
        // _joinMeeting; "joinConf" true selects the join path there.
        bundle.putBoolean("joinConf", true);
        bundle.putString("meetingConfig", meetingconfig);
        bundle.putString("userName", userName);
        bundle.putString("displayName", displayName);
        bundle.putLong("meetingID", meetingid);
        bundle.putString("meetingPwd", meetingpwd);
        // The token travels under the key "option" and reaches the module's joinMeeting as its
        // last argument.
        bundle.putString("option", mtgtoken);
        i.putExtras(bundle);
        mContext.startActivity(i);
    }

    @Override
    public int leaveMeeting() {
        if (mEngineMainModule == null) {
            throw new IllegalStateException("You must initUISDK first");
        }
        return mEngineMainModule.leaveMeeting();
    }

    @Override
    public int closeMeeting() {
        if (mEngineMainModule == null) {
            throw new IllegalStateException("You must initUISDK first");
        }
        return mEngineMainModule.closeMeeting();
    }

    @Override
    public int setOption(int key, Object value) {
        if (mEngineMainModule == null) {
            throw new IllegalStateException("You must createUISDK first");
        }
        if (mContext == null) {
            throw new IllegalStateException("You must initUISDK first");
        }
        return mEngineMainModule.setOption(key, value);
    }

    @Override
    public void setMeetingListener(IMtgUIMeetingListener listener) {
        if (mEngineMainModule == null) {
            throw new IllegalStateException("You must createUISDK first");
        }
        mEngineMainModule.setMeetingListener(listener);
    }

    @Override
    public String version(Context appcontext) {
        return "5.3.3";
    }

    /**
     * Returns null before init and after uninit; the meeting activity treats null as "no meeting"
     * and closes.
     */
    public IMtgUIEngineMainModule getEngineMainModule() {
        return this.mEngineMainModule;
    }
}
