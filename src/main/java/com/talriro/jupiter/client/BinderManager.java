/*
 * Keeps one process-wide client for the IM service. It starts and binds WDService, turns the
 * returned binder into an IWDInterface, and once connected sends the config through init and
 * registers four AIDL callback stubs. Messages that come back through those stubs, or that are
 * handed in through dealPushMsg, are parsed into Response, WDSystemMessage or room objects and
 * passed out to listener lists, with every listener call posted to the main thread. The binder
 * field is the shared state: methods that need the service go through checkBinder, which requests
 * a rebind and reports failure while no binder is held. init has to run first, because bindService
 * does nothing while the context is null.
 */
package com.talriro.jupiter.client;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.talriro.jupiter.IWDChannelStatusListener;
import com.talriro.jupiter.IWDInterface;
import com.talriro.jupiter.IWDMessageListener;
import com.talriro.jupiter.IWDRoomMessageListener;
import com.talriro.jupiter.IWDSystemMessageListener;
import com.talriro.jupiter.bean.system.WYFriendApplyNotice;
import com.talriro.jupiter.bean.system.WYFriendNotice;
import com.talriro.jupiter.bean.system.WYGroupNotice;
import com.talriro.jupiter.bean.system.WYGroupUserInfoNotice;
import com.talriro.jupiter.bean.system.WYGroupUserNotice;
import com.talriro.jupiter.callback.OnAIDLBindStatusListener;
import com.talriro.jupiter.callback.OnIMChannelStatusListener;
import com.talriro.jupiter.callback.OnIMMessageListener;
import com.talriro.jupiter.callback.OnIMSystemMessageListener;
import com.talriro.jupiter.callback.WDCallBack;
import com.talriro.jupiter.callback.room.OnIMRoomMessageListener;
import com.talriro.jupiter.callback.system.OnFriendAddListener;
import com.talriro.jupiter.callback.system.OnFriendApplyAddListener;
import com.talriro.jupiter.callback.system.OnFriendApplyUpdateListener;
import com.talriro.jupiter.callback.system.OnFriendDeleteListener;
import com.talriro.jupiter.callback.system.OnFriendUpdateListener;
import com.talriro.jupiter.callback.system.OnGroupAddListener;
import com.talriro.jupiter.callback.system.OnGroupDeleteListener;
import com.talriro.jupiter.callback.system.OnGroupUpdateListener;
import com.talriro.jupiter.callback.system.OnGroupUserAddListener;
import com.talriro.jupiter.callback.system.OnGroupUserDeleteListener;
import com.talriro.jupiter.callback.system.OnGroupUserInfoChangeListener;
import com.talriro.jupiter.callback.system.OnGroupUserUpdateListener;
import com.talriro.jupiter.constant.ChannelStatus;
import com.talriro.jupiter.constant.WDProperites;
import com.talriro.jupiter.core.AppLifecycleHandler;
import com.talriro.jupiter.core.MsgPushManager;
import com.talriro.jupiter.core.Response;
import com.talriro.jupiter.core.WDService;
import com.talriro.jupiter.response.OfflineMsgResponse;
import com.talriro.jupiter.response.live.RoomReceivedMessage;
import com.talriro.jupiter.response.live.RoomReceivedMessageData;
import com.talriro.jupiter.utils.ListUtils;
import com.talriro.jupiter.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single instance is created eagerly in a static field and the constructor is private, so all
 * callers share the same binder, handler and listener lists.
 */
public class BinderManager {
    private static final String TAG = "BinderManager";

    private static BinderManager sBinderManager = new BinderManager();

    /**
     * Built on the first connection and reused on later ones; registerAppLifecycleHandler gives it
     * the new binder instead of creating another handler.
     */
    private AppLifecycleHandler lifecycleHandler;

    /**
     * Application context stored by init. It stays null until init runs, and until then
     * bindService returns without doing anything.
     */
    private Context mContext;
    /**
     * Proxy to the service. It is set in onServiceConnected and cleared on disconnect and in
     * unInit. While it is null, checkBinder refuses every call that needs the service.
     */
    private IWDInterface mBinder;

    /**
     * Holds the intent from the last bindService so unInit can stop the same service. unInit skips
     * unbinding while this is still null.
     */
    private Intent intent;

    /**
     * Holds only one listener; calling the setter again replaces the previous one.
     */
    private OnAIDLBindStatusListener aidlBindStatusListener;

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            //Binder断开连接，通知上层
            Log.e(TAG, "onServiceDisconnected");
            // The binder must be cleared before bindService runs. bindService only requests a bind
            // while mBinder is null, so without this step the reconnect below would only call
            // startService.
            mBinder = null;
            // Starts and binds the service again right away, so a disconnect leads straight into a
            // new connection attempt before the app is notified.
            bindService();
            if (aidlBindStatusListener != null) {
                aidlBindStatusListener.onServiceDisconnected();
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //Binder连接成功，通知上层
            Log.d(TAG, "connected");
            // Wraps the raw IBinder in the generated AIDL proxy so the service methods can be
            // called through IWDInterface.
            mBinder = IWDInterface.Stub.asInterface(service);
            // initSDK has to run after mBinder is set; otherwise checkBinder would start another
            // bind and return false. Each reconnection sends the config again and registers the
            // stubs with the new service instance.
            initSDK();
            // Runs after every connection so the lifecycle handler always holds the current binder
            // and not one from an earlier connection.
            registerAppLifecycleHandler();
            if (aidlBindStatusListener != null) {
                aidlBindStatusListener.onServiceConnected();
            }
        }
    };

    /**
     * These four stubs are created once with the manager and reused on every connection, so the
     * service receives the same callback objects after a rebind. AIDL calls arrive on binder
     * threads, which is why each handler below posts to mHandler before calling app listeners.
     */
    private IWDSystemMessageListener mIWDSystemMessageListener = new IWDSystemMessageListener.Stub() {
        @Override
        public void onSystemMessageReceived(String msg) throws RemoteException {
            //本地SDK收到系统消息后会会回调到这里，在这个方法里会对系统消息做分发处理，同应用层注册的回调相关联
            Log.e(TAG, "onSystemMessageReceived  >>> " + msg);
            dealSysMsgPush(msg);
        }
    };

    private IWDChannelStatusListener mIWDChannelStatusListener = new IWDChannelStatusListener.Stub() {
        @Override
        public void onChannelStatus(int channelStatus, long lastLoginedTs) throws RemoteException {
            //本地SDK收到连接状态变更消息后会会回调到这里，在这个方法里会对连接状态做分发处理，同应用层注册的回调相关联
            Log.d(TAG, "onChannelStatus: channelStatus >>> " + channelStatus);
            dealChannelStatus(channelStatus, lastLoginedTs);
        }
    };

    private IWDMessageListener mIWDMessageListener = new IWDMessageListener.Stub() {
        @Override
        public void onMessageReceived(String msg) throws RemoteException {
            //本地SDK收到聊天消息，或离线消息后会回调到这里
            Log.d(TAG, "onMessageReceived: msg >>> " + msg);
            dealChatMsgReceived(msg);
        }
    };

    private IWDRoomMessageListener mIWDRoomMessageListener = new IWDRoomMessageListener.Stub() {
        @Override
        public void onRoomMsgReceived(String msg) throws RemoteException {
            //本地SDK收到直播间消息后会回调到这里
            Log.d(TAG, "onRoomMsgReceived: msg >>> " + msg);
            dealRoomMsgReceived(msg);
        }
    };

    /**
     * Bound to the main looper. Every listener callback is posted here, so app code runs on the
     * main thread even though the stubs are called on binder threads.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The four general listener lists exist from the start. They are the only lists that
     * removeAllListeners clears.
     */
    protected List<OnIMMessageListener> mIMMessageListeners = new ArrayList<>();
    protected List<OnIMChannelStatusListener> mIMChannelStatusListeners = new ArrayList<>();
    protected List<OnIMSystemMessageListener> mIMSystemMessageListeners = new ArrayList<>();
    protected List<OnIMRoomMessageListener> mIMRoomMessageListeners = new ArrayList<>();


    /**
     * These per-type system listener lists start null and are created only when the first listener
     * of that type is added.
     */
    protected List<OnFriendApplyAddListener> mFriendApplyAddListeners;
    private List<OnFriendApplyUpdateListener> mFriendApplyUpdateListeners;
    private List<OnFriendAddListener> mFriendAddListeners;
    private List<OnFriendDeleteListener> mFriendDeleteListeners;
    private List<OnFriendUpdateListener> mFriendUpdateListeners;
    private List<OnGroupAddListener> mGroupAddListeners;
    private List<OnGroupDeleteListener> mGroupDeleteListeners;
    private List<OnGroupUpdateListener> mGroupUpdateListeners;
    private List<OnGroupUserAddListener> mGroupUserAddListeners;
    private List<OnGroupUserDeleteListener> mGroupUserDeleteListeners;
    private List<OnGroupUserUpdateListener> mGroupUserUpdateListeners;
    private List<OnGroupUserInfoChangeListener> mGroupUserInfoChangeListeners;

    /**
     * Shared parser for the typed system notices and the offline message counts.
     */
    private Gson mGson = new Gson();

    /**
     * Set by init. It is sent to the service as JSON in initSDK on each connection and is also
     * passed to WDProperites.init.
     */
    protected WDConfigInner mWDConfigInner;


    private BinderManager() {

    }

    /**
     * Returns the eagerly created singleton; the method itself never creates a new instance.
     */
    public static BinderManager getInstance() {
        return sBinderManager;
    }

    /**
     * Passing null turns off the connect and disconnect notifications sent from
     * mServiceConnection.
     */
    public void setAidlBindStatusListener(OnAIDLBindStatusListener aidlBindStatusListener) {
        this.aidlBindStatusListener = aidlBindStatusListener;
    }

    /**
     * Order matters: the context and config must be stored before bindService, because bindService
     * returns early on a null context. If init runs again while a binder is already held, the new
     * config is not sent until the next onServiceConnected, since only the service connection
     * calls initSDK.
     */
    public void init(WDConfigInner config) {
        this.mWDConfigInner = config;
        // Uses the application context so the service binding does not depend on any single
        // activity.
        mContext = config.application.getApplicationContext();
        WDProperites.init(mContext, mWDConfigInner);
        bindService();
    }

    /**
     * Returns null before the first connection, after a disconnect and after unInit, so callers
     * must check the result.
     */
    public IWDInterface getBinder() {
        return mBinder;
    }

    /**
     * startService is called every time so the service keeps running apart from the binding. A
     * bind is requested only while no binder is held. Exceptions from either call are printed and
     * swallowed, and mBinder then stays null.
     */
    public void bindService() {
        if (mContext == null) return;
        try {
            intent = new Intent(mContext, WDService.class);
            mContext.startService(intent);
            Log.d(TAG, "startService");
            if (mBinder == null) {
                mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                Log.d(TAG, "bindService");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The existing handler is unregistered before it is registered again, so the Application never
     * holds it twice after repeated connections. The whole step is skipped when the context is not
     * an Application, or below API 14, where activity lifecycle callbacks do not exist.
     */
    private void registerAppLifecycleHandler() {
        if (mContext instanceof Application && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (lifecycleHandler == null) {
                lifecycleHandler = new AppLifecycleHandler(mBinder);
            } else {
                ((Application) mContext).unregisterActivityLifecycleCallbacks(lifecycleHandler);
                lifecycleHandler.setBinder(mBinder);
            }
            ((Application) mContext).registerActivityLifecycleCallbacks(lifecycleHandler);
        }
    }

    /**
     * Sends the config first and then registers the four stubs in a fixed order. If a
     * RemoteException happens partway through, it is only printed, and the stubs after the failing
     * call stay unregistered for this connection.
     */
    public void initSDK() {
        if (!checkBinder())
            return;
        try {
            mBinder.init(mWDConfigInner.toJson());
            mBinder.registerSystemMessageListener(mIWDSystemMessageListener);
            mBinder.registerChannelStatusListener(mIWDChannelStatusListener);
            mBinder.registerChatMessageListener(mIWDMessageListener);
            mBinder.registerRoomMessageListener(mIWDRoomMessageListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the service to uninitialize, then unbinds, stops it and drops the binder. If no binder
     * is held, checkBinder requests a bind and the method returns without tearing anything down.
     */
    public void unInit() {
        if (!checkBinder())
            return;
        try {
            mBinder.unInit();
            Log.d(TAG, "unInit");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The unbind and stop still run when the remote unInit threw. The intent check keeps
        // unbindService from running before bindService ever created an intent.
        if (mContext != null && mServiceConnection != null && null != intent) {
            mContext.unbindService(mServiceConnection);
            Log.d(TAG, "unbindService");
            mContext.stopService(intent);
            Log.d(TAG, "stopService");
            // Android does not call onServiceDisconnected after an explicit unbindService, so the
            // binder must be cleared here or later calls would use the stale proxy.
            mBinder = null;
        }
    }


    /**
     * Parses the raw string once into a WDSystemMessage and notifies listeners in two stages.
     * First every general system listener receives the whole message. Then the switch picks at
     * most one typed list by getSystemMsgType and gives those listeners the content, parsed by
     * Gson into the notice class for that type. Types without a case reach only the general
     * listeners.
     */
    private void dealSysMsgPush(String message) {
        final WDSystemMessage wdSystemMessage = new WDSystemMessage.Builder(message).build();
        if (ListUtils.isNotEmpty(mIMSystemMessageListeners)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The copy is taken when the runnable runs on the main thread. A listener can
                    // therefore add or remove listeners during its callback without a
                    // ConcurrentModificationException, and such changes take effect with the next
                    // message.
                    for (OnIMSystemMessageListener l : new ArrayList<>(mIMSystemMessageListeners)) {
                        if (l != null) {
                            l.onSystemMessageReceived(wdSystemMessage);
                        }
                    }
                }
            });
        }
        // Each case below checks its list before posting, so a type with no registered listeners
        // posts nothing to the handler.
        switch (wdSystemMessage.getSystemMsgType()) {
            case FriendApplyAddNotice:
                if (ListUtils.isNotEmpty(mFriendApplyAddListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (OnFriendApplyAddListener l : new ArrayList<>(mFriendApplyAddListeners)) {
                                if (l != null) {
                                    // The content is parsed inside the loop, so each listener
                                    // receives its own WYFriendApplyNotice instance.
                                    l.OnFriendApplyAdd(mGson.fromJson(wdSystemMessage.getContent(), WYFriendApplyNotice.class));
                                }
                            }
                        }
                    });
                }
                break;
            case FriendApplyUpdateNotice:
                if (ListUtils.isNotEmpty(mFriendApplyUpdateListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (OnFriendApplyUpdateListener l : new ArrayList<>(mFriendApplyUpdateListeners)) {
                                if (l != null) {
                                    // Apply updates use the same WYFriendApplyNotice class as new
                                    // applies; only the listener method is different.
                                    l.OnFriendApplyUpdate(mGson.fromJson(wdSystemMessage.getContent(), WYFriendApplyNotice.class));
                                }
                            }
                        }
                    });
                }
                break;
            case FriendAddNotice:
                if (ListUtils.isNotEmpty(mFriendAddListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (OnFriendAddListener l : new ArrayList<>(mFriendAddListeners)) {
                                if (l != null) {
                                    // Friend add, delete and update all parse into WYFriendNotice
                                    // and differ only in which list they reach.
                                    l.OnFriendAdd(mGson.fromJson(wdSystemMessage.getContent(), WYFriendNotice.class));
                                }
                            }
                        }
                    });
                }
                break;
            case FriendDeleteNotice:
                if (ListUtils.isNotEmpty(mFriendDeleteListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (OnFriendDeleteListener l : new ArrayList<>(mFriendDeleteListeners)) {
                                if (l != null) {
                                    l.OnFriendDelete(mGson.fromJson(wdSystemMessage.getContent(), WYFriendNotice.class));
                                }
                            }
                        }
                    });
                }
                break;
            case FriendUpdateNotice:
                if (ListUtils.isNotEmpty(mFriendUpdateListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (OnFriendUpdateListener l : new ArrayList<>(mFriendUpdateListeners)) {
                                if (l != null) {
                                    l.OnFriendUpdate(mGson.fromJson(wdSystemMessage.getContent(), WYFriendNotice.class));
                                }
                            }
                        }
                    });
                }
                break;
            case GroupAddNotice:
                if (ListUtils.isNotEmpty(mGroupAddListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (OnGroupAddListener l : new ArrayList<>(mGroupAddListeners)) {
                                if (l != null) {
                                    // Group add, delete and update share WYGroupNotice, and each
                                    // listener again receives its own parsed object.
                                    l.OnGroupAdd(mGson.fromJson(wdSystemMessage.getContent(), WYGroupNotice.class));
                                }
                            }
                        }
                    });
                }
                break;
            case GroupDelNotice:
                if (ListUtils.isNotEmpty(mGroupDeleteListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (OnGroupDeleteListener l : new ArrayList<>(mGroupDeleteListeners)) {
                                if (l != null) {
                                    l.OnGroupDelete(mGson.fromJson(wdSystemMessage.getContent(), WYGroupNotice.class));
                                }
                            }
                        }
                    });
                }
                break;
            case GroupUpdateNotice:
                if (ListUtils.isNotEmpty(mGroupUpdateListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (OnGroupUpdateListener l : new ArrayList<>(mGroupUpdateListeners)) {
                                if (l != null) {
                                    l.OnGroupUpdate(mGson.fromJson(wdSystemMessage.getContent(), WYGroupNotice.class));
                                }
                            }
                        }
                    });
                }
                break;
            case GroupUserAddNotice:
                if (ListUtils.isNotEmpty(mGroupUserAddListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (OnGroupUserAddListener l : new ArrayList<>(mGroupUserAddListeners)) {
                                if (l != null) {
                                    // Group member add, delete and update share WYGroupUserNotice.
                                    // The info change case below uses WYGroupUserInfoNotice
                                    // instead.
                                    l.OnGroupUserAdd(mGson.fromJson(wdSystemMessage.getContent(), WYGroupUserNotice.class));
                                }
                            }
                        }
                    });
                }
                break;
            case GroupUserDeleteNotice:
                if (ListUtils.isNotEmpty(mGroupUserDeleteListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (OnGroupUserDeleteListener l : new ArrayList<>(mGroupUserDeleteListeners)) {
                                if (l != null) {
                                    l.OnGroupUserDelete(mGson.fromJson(wdSystemMessage.getContent(), WYGroupUserNotice.class));
                                }
                            }
                        }
                    });
                }
                break;
            case GroupUserUpdateNotice:
                if (ListUtils.isNotEmpty(mGroupUserUpdateListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (OnGroupUserUpdateListener l : new ArrayList<>(mGroupUserUpdateListeners)) {
                                if (l != null) {
                                    l.OnGroupUserUpdate(mGson.fromJson(wdSystemMessage.getContent(), WYGroupUserNotice.class));
                                }
                            }
                        }
                    });
                }
                break;
            case GroupUserInfoChangeNotice:
                if (ListUtils.isNotEmpty(mGroupUserInfoChangeListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for(OnGroupUserInfoChangeListener l : new ArrayList<>(mGroupUserInfoChangeListeners)){
                                if(l != null){
                                    l.OnGroupUserInfoChange(mGson.fromJson(wdSystemMessage.getContent(), WYGroupUserInfoNotice.class));
                                }
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Parses the envelope with Response.Builder and branches on getMsgType. Types 3 and 4 go to
     * onChatOfflineMsgReceived with counts from OfflineMsgResponse. Types 1 and 2 become a
     * WDMessage tagged with that type as its chat type. Type 5 is a batch of WDCustomMessage. Any
     * other value passes the raw Response to onBusinessMsgReceived.
     */
    private void dealChatMsgReceived(String message) {
        final Response response = new Response.Builder(message).build();

        if (response.getMsgType() == 4 || response.getMsgType() == 3) {
            if (ListUtils.isNotEmpty(mIMMessageListeners)) {
                // Parsed only when someone is listening. The envelope type itself is passed
                // through, so a message of type 4 reaches listeners as onChatOfflineMsgReceived(4,
                // msgNum, sid), which lets them tell 3 from 4.
                final OfflineMsgResponse offlineMsgResponse = mGson.fromJson(response.getData(), OfflineMsgResponse.class);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (OnIMMessageListener l : new ArrayList<>(mIMMessageListeners)) {
                            if (l != null) {
                                l.onChatOfflineMsgReceived(response.getMsgType(), offlineMsgResponse.msgNum, offlineMsgResponse.sid);
                            }
                        }
                    }
                });
            }
        } else if (response.getMsgType() == 2 ||
                response.getMsgType() == 1) {
            // Here the data is parsed even when no listener is registered. setChatType copies the
            // envelope type, so an envelope of type 2 yields a WDMessage whose chat type is 2.
            final WDMessage wdMessage = new Gson().fromJson(response.getData(), WDMessage.class);
            wdMessage.setChatType(response.getMsgType());
            if (ListUtils.isNotEmpty(mIMMessageListeners)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (OnIMMessageListener l : new ArrayList<>(mIMMessageListeners)) {
                            if (l != null) {
                                l.onChatMessageReceived(wdMessage);
                            }
                        }
                    }
                });
            }
        } else if (response.getMsgType() == 5) {
            // Reads the list array from the data object and converts each element with
            // WDCustomMessage.parserByJsonObj. A JSONException from data that is not a JSON object
            // is printed and leaves the list empty. optJSONObject gives null for an element that
            // is not an object, and that null goes to the parser unchanged.
            final List<WDCustomMessage> customMessageList = new ArrayList<>();
            try {
                JSONObject data = new JSONObject(response.getData());
                JSONArray array = data.optJSONArray("list");
                for (int index = 0; index < array.length(); ++index) {
                    customMessageList.add(WDCustomMessage.parserByJsonObj(array.optJSONObject(index)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An empty batch, including one whose data failed to parse, returns here and notifies
            // nobody.
            if (ListUtils.isEmpty(customMessageList)) return;
            if (ListUtils.isNotEmpty(mIMMessageListeners)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (OnIMMessageListener l : new ArrayList<>(mIMMessageListeners)) {
                            if (l != null) {
                                l.onCustomMsgReceived(customMessageList);
                            }
                        }
                    }
                });
            }
        } else {
            // Every type not handled above reaches listeners as the unparsed Response, so new
            // server types arrive here without code changes.
            if (ListUtils.isNotEmpty(mIMMessageListeners)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (OnIMMessageListener l : new ArrayList<>(mIMMessageListeners)) {
                            if (l != null) {
                                l.onBusinessMsgReceived(response);
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Maps the raw int to a ChannelStatus before posting and passes lastLoginedTs through
     * unchanged. The lookup runs on the calling thread, and it runs only when at least one
     * listener exists.
     */
    private void dealChannelStatus(int channelStatus, final long lastLoginedTs) {
        final ChannelStatus status = ChannelStatus.getChannelStatusByVal(channelStatus);
        if (ListUtils.isNotEmpty(mIMChannelStatusListeners))
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnIMChannelStatusListener listener : new ArrayList<>(mIMChannelStatusListeners)) {
                        if (listener != null) {
                            listener.onChannelStatus(status, lastLoginedTs);
                        }
                    }
                }
            });
    }


    /**
     * The raw string is parsed inside the loop on the main thread, so each listener receives its
     * own list. Parsing goes through two JSON layers: the outer message into RoomReceivedMessage,
     * then its data string into RoomReceivedMessageData, whose list is delivered. A JSONException
     * skips only the current listener.
     */
    private void dealRoomMsgReceived(final String message) {
        if (ListUtils.isNotEmpty(mIMRoomMessageListeners))
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final OnIMRoomMessageListener listener : new ArrayList<>(mIMRoomMessageListeners)) {
                        if (listener != null) {
                            try {
                                JSONObject object = new JSONObject(message);
                                RoomReceivedMessage roomReceivedMessage = new RoomReceivedMessage().parse(object);
                                listener.roomMsgReceived(new RoomReceivedMessageData().parse(new JSONObject(roomReceivedMessage.data)).list);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
    }


    /**
     * Same check with no callback to notify, used by the internal lifecycle methods.
     */
    protected boolean checkBinder() {
        return checkBinder(null);
    }

    /**
     * Returns true only while a binder is held. Otherwise it requests a bind as a side effect,
     * reports onError(null) to the callback and returns false. It does not wait for the
     * connection, so a caller that gets false has to try again after onServiceConnected.
     */
    protected boolean checkBinder(WDCallBack callback) {
        if (mBinder == null) {
            Log.d(TAG, "mBinder is null");
            bindService();
            if (callback != null) {
                callback.onError(null);
            }
            return false;
        }
        return true;
    }


    /**
     * 杀jupiter进程，慎用
     */
    public void killJupiterProcess() {
        // Asks the service to end itself through killSelf. If the service process goes away, the
        // resulting onServiceDisconnected clears the binder and calls bindService again.
        if(!checkBinder()){
            Log.d(TAG, "mBinder is null");
            return;
        }
        try {
            mBinder.killSelf();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Null is ignored. There is no duplicate check, so a listener added twice receives each
     * message twice and needs two remove calls.
     */
    public void addMessageListener(OnIMMessageListener l) {
        if (l != null) {
            if (null == mIMMessageListeners) {
                mIMMessageListeners = new ArrayList<>();
            }
            mIMMessageListeners.add(l);
        }
    }

    /**
     * Returns true only if the listener was found. ArrayList.remove takes out one occurrence per
     * call.
     */
    public boolean removeMessageListener(OnIMMessageListener l) {
        if (l != null) {
            if (ListUtils.isEmpty(mIMMessageListeners)) {
                return false;
            }
            return mIMMessageListeners.remove(l);
        }
        return false;
    }

    /**
     * Same rules as the message listener: null is ignored and duplicates are kept.
     */
    public void addChannelStatusListener(OnIMChannelStatusListener l) {
        if (l != null) {
            if (mIMChannelStatusListeners == null) {
                mIMChannelStatusListeners = new ArrayList<>();
            }
            mIMChannelStatusListeners.add(l);
        }
    }

    /**
     * Returns false for null, for an empty list and for a listener that was never added.
     */
    public boolean removeChannelStatusListener(OnIMChannelStatusListener l) {
        if (l != null) {
            if (ListUtils.isEmpty(mIMChannelStatusListeners)) {
                return false;
            }
            return mIMChannelStatusListeners.remove(l);
        }
        return false;
    }

    /**
     * General system listeners receive every system message, before and apart from any typed
     * listener for that message.
     */
    public void addSystemMessageListener(OnIMSystemMessageListener l) {
        if (l != null) {
            if (mIMSystemMessageListeners == null) {
                mIMSystemMessageListeners = new ArrayList<>();
            }
            mIMSystemMessageListeners.add(l);
        }
    }

    /**
     * Removing a general system listener does not affect typed listeners that the same object may
     * also have registered.
     */
    public boolean removeSystemMessageListener(OnIMSystemMessageListener l) {
        if (l != null) {
            if (ListUtils.isEmpty(mIMSystemMessageListeners)) {
                return false;
            }
            return mIMSystemMessageListeners.remove(l);
        }
        return false;
    }

    /**
     * Room listeners get their list parsed from the raw string during dispatch, not when they are
     * registered.
     */
    public void addRoomMessageListener(OnIMRoomMessageListener l) {
        if (l != null) {
            if (mIMRoomMessageListeners == null) {
                mIMRoomMessageListeners = new ArrayList<>();
            }
            mIMRoomMessageListeners.add(l);
        }
    }

    /**
     * Returns true only when the listener was present and one occurrence was removed.
     */
    public boolean removeRoomMessageListener(OnIMRoomMessageListener l) {
        if (l != null) {
            if (ListUtils.isEmpty(mIMRoomMessageListeners)) {
                return false;
            }
            return mIMRoomMessageListeners.remove(l);
        }
        return false;
    }

    /**
     * The list is created on the first add; until then dealSysMsgPush finds no listeners for
     * friend apply notices.
     */
    public void addFriendApplyAddListener(OnFriendApplyAddListener l) {
        if (l != null) {
            if (null == mFriendApplyAddListeners) {
                mFriendApplyAddListeners = new ArrayList<>();
            }
            mFriendApplyAddListeners.add(l);
        }
    }


    /**
     * Returns false when the list was never created, is empty, or does not hold this listener.
     */
    public boolean removeFriendApplyAddListener(OnFriendApplyAddListener l) {
        if (l != null) {
            if (ListUtils.isEmpty(mFriendApplyAddListeners)) return false;
            return mFriendApplyAddListeners.remove(l);
        }
        return false;
    }

    /**
     * Lazily creates the list, the same way as every typed system listener below.
     */
    public void addFriendApplyUpdateListener(OnFriendApplyUpdateListener l) {
        if (l != null) {
            if (null == mFriendApplyUpdateListeners) {
                mFriendApplyUpdateListeners = new ArrayList<>();
            }
            mFriendApplyUpdateListeners.add(l);
        }
    }


    /**
     * Returns false for null or when nothing matches, following the same rule as the other
     * removers.
     */
    public boolean removeFriendApplyUpdateListener(OnFriendApplyUpdateListener l) {
        if (l != null) {
            if (ListUtils.isEmpty(mFriendApplyUpdateListeners)) return false;
            return mFriendApplyUpdateListeners.remove(l);
        }
        return false;
    }

    /**
     * Listeners here receive a WYFriendNotice for each friend add notice.
     */
    public void addFriendAddListener(OnFriendAddListener l) {
        if (l != null) {
            if (null == mFriendAddListeners) {
                mFriendAddListeners = new ArrayList<>();
            }
            mFriendAddListeners.add(l);
        }
    }


    /**
     * Removes one occurrence; a listener added twice stays registered once.
     */
    public boolean removeFriendAddListener(OnFriendAddListener l) {
        if (l != null) {
            if (ListUtils.isEmpty(mFriendAddListeners)) return false;
            return mFriendAddListeners.remove(l);
        }
        return false;
    }

    /**
     * Listeners here receive a WYFriendNotice parsed from each friend delete notice.
     */
    public void addFriendDeleteListener(OnFriendDeleteListener l) {
        if (l != null) {
            if (null == mFriendDeleteListeners) {
                mFriendDeleteListeners = new ArrayList<>();
            }
            mFriendDeleteListeners.add(l);
        }
    }


    /**
     * Returns false when the list was never created or does not hold this listener.
     */
    public boolean removeFriendDeleteListener(OnFriendDeleteListener l) {
        if (l != null) {
            if (ListUtils.isEmpty(mFriendDeleteListeners)) return false;
            return mFriendDeleteListeners.remove(l);
        }
        return false;
    }

    /**
     * Friend update listeners are notified after the general system listeners for the same
     * message.
     */
    public void addFriendUpdateListener(OnFriendUpdateListener l) {
        if (l != null) {
            if (null == mFriendUpdateListeners) {
                mFriendUpdateListeners = new ArrayList<>();
            }
            mFriendUpdateListeners.add(l);
        }
    }


    /**
     * Removes one occurrence of the listener and reports whether it was present.
     */
    public boolean removeFriendUpdateListener(OnFriendUpdateListener l) {
        if (l != null) {
            if (ListUtils.isEmpty(mFriendUpdateListeners)) return false;
            return mFriendUpdateListeners.remove(l);
        }
        return false;
    }

    /**
     * Group add listeners receive a WYGroupNotice for each matching notice.
     */
    public void addGroupAddListener(OnGroupAddListener l) {
        if (l != null) {
            if (null == mGroupAddListeners) {
                mGroupAddListeners = new ArrayList<>();
            }
            mGroupAddListeners.add(l);
        }
    }


    /**
     * Returns false for null or when the list is empty or was never created.
     */
    public boolean removeGroupAddListener(OnGroupAddListener l) {
        if (l != null) {
            if (ListUtils.isEmpty(mGroupAddListeners)) return false;
            return mGroupAddListeners.remove(l);
        }
        return false;
    }

    /**
     * Group delete listeners receive WYGroupNotice, the same class used for group add and update.
     */
    public void addGroupDeleteListener(OnGroupDeleteListener l) {
        if (l != null) {
            if (null == mGroupDeleteListeners) {
                mGroupDeleteListeners = new ArrayList<>();
            }
            mGroupDeleteListeners.add(l);
        }
    }


    /**
     * Removes one occurrence and reports whether it was found.
     */
    public boolean removeGroupDeleteListener(OnGroupDeleteListener l) {
        if (l != null) {
            if (ListUtils.isEmpty(mGroupDeleteListeners)) return false;
            return mGroupDeleteListeners.remove(l);
        }
        return false;
    }

    /**
     * Group update listeners are lazily stored like the other typed system listeners.
     */
    public void addGroupUpdateListener(OnGroupUpdateListener l) {
        if (l != null) {
            if (null == mGroupUpdateListeners) {
                mGroupUpdateListeners = new ArrayList<>();
            }
            mGroupUpdateListeners.add(l);
        }
    }


    /**
     * Returns false when there is nothing to remove.
     */
    public boolean removeGroupUpdateListener(OnGroupUpdateListener l) {
        if (l != null) {
            if (ListUtils.isEmpty(mGroupUpdateListeners)) return false;
            return mGroupUpdateListeners.remove(l);
        }
        return false;
    }

    /**
     * Group member add listeners receive WYGroupUserNotice.
     */
    public void addGroupUserAddListener(OnGroupUserAddListener l) {
        if (l != null) {
            if (null == mGroupUserAddListeners) {
                mGroupUserAddListeners = new ArrayList<>();
            }
            mGroupUserAddListeners.add(l);
        }
    }


    /**
     * Removes one occurrence of the listener if present.
     */
    public boolean removeGroupUserAddListener(OnGroupUserAddListener l) {
        if (l != null) {
            if (ListUtils.isEmpty(mGroupUserAddListeners)) return false;
            return mGroupUserAddListeners.remove(l);
        }
        return false;
    }

    /**
     * Group member delete listeners share WYGroupUserNotice with member add and update.
     */
    public void addGroupUserDeleteListener(OnGroupUserDeleteListener l) {
        if (l != null) {
            if (null == mGroupUserDeleteListeners) {
                mGroupUserDeleteListeners = new ArrayList<>();
            }
            mGroupUserDeleteListeners.add(l);
        }
    }


    /**
     * Returns false when the list was never created or does not hold this listener.
     */
    public boolean removeGroupUserDeleteListener(OnGroupUserDeleteListener l) {
        if (l != null) {
            if (ListUtils.isEmpty(mGroupUserDeleteListeners)) return false;
            return mGroupUserDeleteListeners.remove(l);
        }
        return false;
    }

    /**
     * Group member update listeners receive a fresh WYGroupUserNotice per message.
     */
    public void addGroupUserUpdateListener(OnGroupUserUpdateListener l) {
        if (l != null) {
            if (null == mGroupUserUpdateListeners) {
                mGroupUserUpdateListeners = new ArrayList<>();
            }
            mGroupUserUpdateListeners.add(l);
        }
    }


    /**
     * Removes one occurrence and reports whether it was present.
     */
    public boolean removeGroupUserUpdateListener(OnGroupUserUpdateListener l) {
        if (l != null) {
            if (ListUtils.isEmpty(mGroupUserUpdateListeners)) return false;
            return mGroupUserUpdateListeners.remove(l);
        }
        return false;
    }

    /**
     * Only this type receives WYGroupUserInfoNotice.
     */
    public void addGroupUserInfoChangeListener(OnGroupUserInfoChangeListener listener) {
        if (listener != null) {
            if (null == mGroupUserInfoChangeListeners) {
                mGroupUserInfoChangeListeners = new ArrayList<>();
            }
            mGroupUserInfoChangeListeners.add(listener);
        }
    }

    /**
     * Returns false for null, for an empty list or when the listener is absent.
     */
    public boolean removeGroupUserInfoChangeListener(OnGroupUserInfoChangeListener listener) {
        if (listener != null) {
            if (ListUtils.isEmpty(mGroupUserInfoChangeListeners)) return false;
            return mGroupUserInfoChangeListeners.remove(listener);
        }
        return false;
    }

    /**
     * Clears only the four general lists. The typed system listener lists and the bind status
     * listener keep their entries.
     */
    public void removeAllListeners() {
        mIMChannelStatusListeners.clear();
        mIMMessageListeners.clear();
        mIMSystemMessageListeners.clear();
        mIMRoomMessageListeners.clear();
    }


    /**
     * When StringUtils.isNotNull rejects the input, this returns an empty JSONObject instead of
     * parsing. Any other string is parsed and may throw JSONException.
     */
    private JSONObject parseJson(String jsonStr) throws Exception {
        if (StringUtils.isNotNull(jsonStr)) {
            return new JSONObject(jsonStr);
        } else {
            return new JSONObject();
        }
    }


    /**
     * Sends a pushed message to the same handler the AIDL stubs use, chosen by comparing type with
     * the MsgPushType values. Only the arguments of the matching branch are read: msg for chat and
     * system messages, chanelSts and lastLoginedTs for channel status. There is no room branch,
     * and any other type is ignored.
     */
    public void dealPushMsg(int type, String msg, int chanelSts, long lastLoginedTs) {
        if (type == MsgPushManager.MsgPushType.CHAT_MSG.getVal()) {
            dealChatMsgReceived(msg);
        } else if (type == MsgPushManager.MsgPushType.SYS_MSG.getVal()) {
            dealSysMsgPush(msg);
        } else if (type == MsgPushManager.MsgPushType.CHANNEL_STATUS.getVal()) {
            dealChannelStatus(chanelSts, lastLoginedTs);
        }
    }

    /**
     * Returns the config from the last init, or null if init has not run.
     */
    public WDConfigInner getWDConfigInner() {
        return mWDConfigInner;
    }
}
