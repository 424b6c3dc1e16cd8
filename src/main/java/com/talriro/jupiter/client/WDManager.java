/*
 * Exposes the client side of an IM service as a lazily created singleton that builds a
 * WDConfigInner from the caller's configuration and hands it to BinderManager, then routes each
 * later request through the binder BinderManager holds. Every init overload ends in one of the two
 * full init methods, which validate the configuration before storing anything. Remote answers come
 * back through ICallBack stubs and reach callers, where there is one, through the inherited
 * helpers or mHandler. init is expected before setLoginInfo, which reads the stored config and
 * context, while listener registration goes straight to BinderManager without any binder check.
 */
package com.talriro.jupiter.client;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter.bean.RunMode;
import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.callback.OnIMChannelStatusListener;
import com.talriro.jupiter.callback.OnIMMessageListener;
import com.talriro.jupiter.callback.OnIMSystemMessageListener;
import com.talriro.jupiter.callback.WDCallBack;
import com.talriro.jupiter.callback.room.OnIMRoomMessageListener;
import com.talriro.jupiter.constant.ChannelStatus;
import com.talriro.jupiter.constant.ErrorInfo;
import com.talriro.jupiter.response.LoginResponse;
import com.talriro.jupiter.response.OnlineUserResponse;
import com.talriro.jupiter.response.OperateResultResponse;
import com.talriro.jupiter.utils.StorageUtils;

/**
 * Client-side facade that forwards every call to the remote binder held by BinderManager. When
 * that binder is not available, a call with a callback reports the failure to it; the others
 * return quietly, or return null or 0.
 */
public class WDManager extends IManager {

    private static final String TAG = "WDManager";

    /**
     * Created on the first getInstance call and never replaced; a later init overwrites its
     * configuration fields instead.
     */
    private static WDManager manager;

    /**
     * Saved by init; setLoginInfo reads the device ID and app version through it.
     */
    private Context mContext;

    /**
     * Built fresh by every successful init; in this class only appId is read back, by
     * setLoginInfo.
     */
    private WDConfigInner mWDConfigInner;

    /** Get Class Singleton Instance */
    public static WDManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops a thread
        // that waited on the lock from creating a second one.
        if (manager == null) {
            synchronized (WDManager.class) {
                if (manager == null) {
                    manager = new WDManager();
                }
            }
        }
        return manager;
    }

    /**
     * Private so getInstance is the only way to obtain an instance.
     */
    private WDManager() {
    }

    public void init(WDConfiguration config) {
        // Defaults to RunMode.CollocationAll; the chain below ends in the seven-argument init with
        // no ip, port 0, log level 0, no backup ip and isNormalServer true.
        init(config, RunMode.CollocationAll);
    }

    public void init(WDConfiguration config, RunMode runMode) {
        init(config, null, 0, runMode,  0);
    }

    @Deprecated
    public void init(WDConfiguration config, String ip, int port) {
        init(config, ip, port, RunMode.CollocationAll, 0);
    }
    @Deprecated
    public void init(WDConfiguration config, String ip, int port, RunMode runMode, int logLevel) {
        init(config, ip, port, runMode, logLevel, null);
    }
    @Deprecated
    public void init(WDConfiguration config, String ip, int port, RunMode runMode, int logLevel, String backIp) {
        // Passes true, so every shorter deprecated overload treats the server as a normal one.
        init(config, ip, port, runMode, logLevel, backIp, true);
    }

    /**
     * @param isNormalServer
     *                   true : normal server , nor 01 server; false : 01 server
     */
    @Deprecated
    public void init(WDConfiguration config, String ip, int port, RunMode runMode, int logLevel, String backIp, boolean isNormalServer) {
        // The three null checks run before mWDConfigInner is replaced, so a rejected config leaves
        // the previous configuration and context in place.
        if(config.application == null) {
            throw new NullPointerException("config.application can not be null");
        }
        if (config.appKey == null) {
            throw new NullPointerException("config.appKey can not be null");
        }
        if (config.appId == null) {
            throw new NullPointerException("config.appId can not be null");
        }
        mWDConfigInner = new WDConfigInner();
        mWDConfigInner.appSecret = config.appSecret;
        mWDConfigInner.appKey = config.appKey;
        mWDConfigInner.appId = config.appId;

        mWDConfigInner.application = config.application;
        // On this path the log path is always derived from the application context; only the
        // custom-config init lets the caller supply one.
        mWDConfigInner.logFilePath = StorageUtils.getLogFilePath(config.application.getApplicationContext());
        mWDConfigInner.logLevel = logLevel;
        mWDConfigInner.namePrefix = "wedoctor";
        // Stored as the enum's ordinal, so reordering RunMode constants changes the number stored
        // for each mode.
        mWDConfigInner.runMode = runMode.ordinal();
        // Fixed at 15 * 1000 = 15000; the custom-config init uses the same value when its timeOut
        // is 0.
        mWDConfigInner.timeout = 15 * 1000;
        //重定向导IP
        mWDConfigInner.ip = ip;
        mWDConfigInner.port = port;
        mWDConfigInner.backupIp = backIp;

        mWDConfigInner.deployNormalServer = isNormalServer;

        // Called after deployNormalServer is set and receives the same isNormalServer flag
        // explicitly.
        mWDConfigInner.setDeviceResourceId(config.application, config.appId, isNormalServer);
        // Always 0 on this path; only a WDCustomConfiguration can set enableDeviceLogin.
        mWDConfigInner.enableDeviceLogin = 0;

        mContext = config.application.getApplicationContext();
        // Runs last, so BinderManager receives the fully populated config object.
        BinderManager.getInstance().init(mWDConfigInner);
    }

    @Deprecated
    public void init(WDCustomConfiguration config) {
        if (config.application == null) {
            throw new NullPointerException("config.application can not be null");
        }
        if (config.appKey == null) {
            throw new NullPointerException("config.appKey can not be null");
        }
        if (config.appId == null) {
            throw new NullPointerException("config.appId can not be null");
        }
        mWDConfigInner = new WDConfigInner();
        mWDConfigInner.appSecret = config.appSecret;
        mWDConfigInner.appKey = config.appKey;
        mWDConfigInner.application = config.application;
        // A null logFilePath falls back to the same storage path the other init uses.
        mWDConfigInner.logFilePath = config.logFilePath == null ? StorageUtils.getLogFilePath(config.application.getApplicationContext()) : config.logFilePath;
        mWDConfigInner.logLevel = config.logLevel;
        mWDConfigInner.namePrefix = config.namePrefix == null ? "wedoctor" : config.namePrefix;
        mWDConfigInner.runMode = config.runMode.ordinal();
        // A timeOut of 0 counts as unset and becomes 15000; any other value, negative ones
        // included, is kept as is.
        mWDConfigInner.timeout = config.timeOut == 0 ? 15 * 1000 : config.timeOut;

        mWDConfigInner.appId = config.appId;
        mWDConfigInner.ip = config.ip;
        mWDConfigInner.port = config.port;
        mWDConfigInner.backupIp = config.backupIp;

        mWDConfigInner.monitorServer = config.monitorServer;
        mWDConfigInner.echatApiServer = config.echatApiServer;
        mWDConfigInner.reportServer = config.reportServer;
        mWDConfigInner.fileLoadServer = config.fileLoadServer;
        mWDConfigInner.fileRequestServer = config.fileRequestServer;
        mWDConfigInner.kanoSignKey = config.kanoSignKey;
        mWDConfigInner.deployNormalServer = config.deployNormalServer;

        mWDConfigInner.setDeviceResourceId(config.application, config.appId, config.deployNormalServer);
        mWDConfigInner.enableDeviceLogin = config.enableDeviceLogin;

        // Stores the application itself rather than its getApplicationContext() as the other init
        // does.
        mContext = config.application;
        BinderManager.getInstance().init(mWDConfigInner);
    }

    public String getDeviceUniqueId(Context context) {
        return com.talriro.jupiter.utils.Utils.getDeviceID(context);
    }

    public void setDeviceUniqueId(Context context, String deviceID) {
        com.talriro.jupiter.utils.Utils.setDeviceID(context, deviceID);
    }

    /**
     * Returns 0 both when no binder is available and when the remote call fails, so a 0 result
     * cannot be told apart from those failures.
     */
    public long getAndUpdateTimeFromServer() {
        if (!BinderManager.getInstance().checkBinder()) {
            Log.e(TAG, "getAndUpdateTimeFromServer Binder is null");
            return 0;
        }
        try {
            return BinderManager.getInstance().getBinder().getAndUpdateTimeFromServer();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return 0;
    }


    public void linkSting(int reason) {
        if (!BinderManager.getInstance().checkBinder()) {
            Log.e(TAG, "linkSting Binder is null");
            return;
        }
        try {
            // Forwards reason unchanged; a failure is only printed, never reported to the caller.
            BinderManager.getInstance().getBinder().linkSting(reason);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public ChannelStatus getCurrentChannelStatus() {
        if (!BinderManager.getInstance().checkBinder()) {
            Log.e(TAG, "getCurrentChannelStatus Binder is null");
            // Null here means no binder, while a failed remote call below still yields a status.
            return null;
        }
        int channelStatusVal = 0;
        try {
            channelStatusVal = BinderManager.getInstance().getBinder().getCurrentChannelStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // If the remote call threw, channelStatusVal is still 0 and the status mapped from 0 is
        // returned instead of null.
        return ChannelStatus.getChannelStatusByVal(channelStatusVal);
    }

    public void setLoginInfo(String userName, String passWord) {
        try {
            if (!BinderManager.getInstance().checkBinder()) {
                return;
            }
            // Empty or null credentials are dropped silently, with no log.
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) return;
            // Reads mWDConfigInner.appId and mContext, so init must have run first; the device ID
            // and app version are looked up again on every call.
            BinderManager.getInstance().getBinder().setLoginInfo(userName, passWord, mWDConfigInner.appId, com.talriro.jupiter.utils.Utils.getDeviceID(mContext), com.talriro.jupiter.utils.Utils.getAppVersion(mContext));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing binder is reported through callBack; when a credential is empty, this returns
     * without ever invoking callBack.
     */
    public void login(String userName, String passWord, boolean isDoctor, ModuleCallBack<LoginResponse> callBack) {
        try {
            if (!BinderManager.getInstance().checkBinder()) {
                callbackError(callBack);
                return;
            }
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) return;
            // The stub is invoked on a binder thread, so parsing happens there and the caller's
            // callback is posted through mHandler.
            BinderManager.getInstance().getBinder().login(userName, passWord, isDoctor, new ICallBack.Stub() {
                @Override
                public void callback(final String result) throws RemoteException {
                    Log.d(TAG, "login >>> " + result);
                    // Parsed before the emptiness check below; the parsed object is handed on only
                    // when result is non-empty.
                    final LoginResponse reLoginResponse = mGson.fromJson(result, LoginResponse.class);
                    final ModuleCallBack<LoginResponse> moduleCallBack = callBack;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (moduleCallBack != null) {
                                // An empty result is reported as REQUEST_FAILED instead of being
                                // passed on as a response.
                                if (TextUtils.isEmpty(result)) {
                                    moduleCallBack.onModuleCallBackFailed(ErrorInfo.REQUEST_FAILED.getErrorCode(), ErrorInfo.REQUEST_FAILED.getErrorMsg());
                                } else {
                                    moduleCallBack.onModuleCallBackSuccess(reLoginResponse);
                                }
                            }
                        }
                    });
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            // A remote failure is reported as REMOTE_CONN_FAILED and posted through mHandler like
            // the result path.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onModuleCallBackFailed(ErrorInfo.REMOTE_CONN_FAILED.getErrorCode(), ErrorInfo.REMOTE_CONN_FAILED.getErrorMsg());
                    }
                }
            });

        }
    }

    public void unInit() {
        // Teardown is left entirely to BinderManager; the config and context stored here are not
        // cleared.
        BinderManager.getInstance().unInit();
    }

    public String getCurrentUserId() {
        if (!BinderManager.getInstance().checkBinder()) {
            Log.e(TAG, "getCurrentUserId Binder is null");
            return null;
        }
        try {
            // Null covers no binder, a remote failure, and a null returned by the remote side
            // itself.
            return BinderManager.getInstance().getBinder().getCurrentUserId();
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.e(TAG, "getCurrentUserId RemoteException");
            return null;
        }
    }

    public String getCurrentToken() {
        if (!BinderManager.getInstance().checkBinder()) {
            Log.e(TAG, "getCurrentToken Binder is null");
            return null;
        }
        try {
            return BinderManager.getInstance().getBinder().getCurrentToken();
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.e(TAG, "getCurrentToken RemoteException");
            return null;
        }
    }

    public void logout() {
        // Passes null as the callback to checkBinder, so there is no caller to tell about a
        // missing binder.
        if (!BinderManager.getInstance().checkBinder(null)) {
            return;
        }
        try {
            BinderManager.getInstance().getBinder().logout(new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    // The Jupiter process is killed only once the remote logout answers, whatever
                    // the result string holds.
                    BinderManager.getInstance().killJupiterProcess();
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void logout(ModuleCallBack<OperateResultResponse> callBack) {
        if (!BinderManager.getInstance().checkBinder()) {
            callbackError(callBack);
            return;
        }
        try {
            BinderManager.getInstance().getBinder().logout(new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "logout result[" + result + "]");
                    // The process is killed before callBack hears of the result, so the callback
                    // cannot rely on that process still running.
                    BinderManager.getInstance().killJupiterProcess();
                    callbackResult(callBack, result, OperateResultResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(callBack);
        }
    }

    public void getUserIsOnlineFromHttp(final Long destUserId, String type, String key, ModuleCallBack<OnlineUserResponse> callBack) {
        // Uses the inherited checkBinder rather than calling BinderManager's directly.
        if (!checkBinder()) {
            callbackError(callBack);
            return;
        }
        // A null destUserId returns after the binder check without ever invoking callBack.
        if (destUserId == null) return;
        // Null type and key are sent to the remote side as empty strings.
        type = type == null ? "" : type;
        key = key == null ? "" : key;
        try {
            Log.d(TAG, "getUserIsOnlineFromHttp userId  >>> " + destUserId);
            BinderManager.getInstance().getBinder().getUserIsOnlineFromHttp(destUserId, type, key, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "getUserIsOnlineFromHttp result[" + result + "]");
                    callbackResult(callBack, result, OnlineUserResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(callBack);
        }
    }

    @Deprecated
    public void logout(final WDCallBack callBack) {
        // Here checkBinder receives the callback, unlike the no-argument logout.
        if (!BinderManager.getInstance().checkBinder(callBack)) {
            return;
        }
        try {
            BinderManager.getInstance().getBinder().logout(new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "logout result[" + result + "]");
                    BinderManager.getInstance().killJupiterProcess();
                    // Same order as the other logout: the process is killed first, then the raw
                    // result string goes to wdCallBackSuccess.
                    wdCallBackSuccess(callBack, result);
                }
            });
        } catch (RemoteException e) {
            // Hands the RemoteException object itself to onError, directly on the calling thread
            // and without posting to mHandler.
            callBack.onError(e);
        }
    }

    //监听系统消息
    public void addSystemMessageListener(OnIMSystemMessageListener listener) {
        // Registered with BinderManager even before init or binding, since no binder check is
        // made.
        BinderManager.getInstance().addSystemMessageListener(listener);
    }

    public boolean removeSystemMessageListener(OnIMSystemMessageListener listener) {
        // Returns whatever BinderManager reports for the removal.
        return BinderManager.getInstance().removeSystemMessageListener(listener);
    }

    //监听聊天消息
    public void addChatMessageListener(OnIMMessageListener listener) {
        BinderManager.getInstance().addMessageListener(listener);
    }

    public boolean removeChatMessageListener(OnIMMessageListener listener) {
        return BinderManager.getInstance().removeMessageListener(listener);
    }

    //监听连接状态消息
    public void addChannelStatusListener(final OnIMChannelStatusListener listener) {
        BinderManager.getInstance().addChannelStatusListener(listener);
    }

    public boolean removeChannelStatusListener(OnIMChannelStatusListener listener) {
        return BinderManager.getInstance().removeChannelStatusListener(listener);
    }

    //监听群消息
    public void addChannelStatusListener(OnIMRoomMessageListener listener) {
        // Despite the method name, this overload registers a room message listener; Java selects
        // it by the argument's type.
        BinderManager.getInstance().addRoomMessageListener(listener);
    }
    public boolean removeChannelStatusListener(OnIMRoomMessageListener listener){
        // Likewise removes a room message listener, not a channel status one.
        return BinderManager.getInstance().removeRoomMessageListener(listener);
    }

    public void removeAllListeners () {
        BinderManager.getInstance().removeAllListeners();
    }

    public void factoryMode(WDConfiguration config, String ip, int port) {
        Log.e(TAG, "工厂模式   >>>> ip:" + ip + " >>> port:" + port);
        // 初始化
        init(config, ip, port, RunMode.CollocationAll, 0, "");
        // Re-initializes with an empty backup ip, then kills the Jupiter process right after the
        // new config has been handed to BinderManager.
        BinderManager.getInstance().killJupiterProcess();
    }

    public void factoryMode(WDCustomConfiguration config) {
        Log.e(TAG, "工厂模式   >>>>" + config.toString());
        // 初始化
        init(config);
        // Same sequence with the custom config; a config failing init's null checks throws before
        // the process is killed.
        BinderManager.getInstance().killJupiterProcess();
    }
}
