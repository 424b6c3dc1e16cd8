/*
 * Wraps one Context to register and send both system-wide broadcasts and in-process broadcasts
 * through LocalBroadcastManager, and to listen for call-state changes. Each register call wraps
 * the caller's IBroadcastModuleReceiver in a BroadcastReceiver and records the pair in a map keyed
 * by action string. The unregister methods look receivers up in that map to detach them. The
 * phone-state listener is kept in a field between its register and unregister calls.
 */
package tb.mtguiengine.mtgui.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.HashMap;

/**
 * \brief A simple broadcast listener class for other module to send broadcast.
 */

public final class MtgBroadcastModule {
    /**
     * Set on the first call to getBroadCastInstance and reused afterwards.
     */
    static MtgBroadcastModule msBroadcastInstance;
    /**
     * Holds one entry per action string, shared by system and local registrations. Registering the
     * same action again replaces the entry, and the earlier receiver stays registered but can no
     * longer be reached through unregister.
     */
    private final HashMap<String,BroadcastInfo> mReceivers = new HashMap<>();
    private Context mContext;
    private PhoneStateListener mPhoneStateListener;

    /**
     * whole device level, function for register PhoneStateListener.
     */
    public void registerPhoneStateListener(PhoneStateListener phoneStateListener) {
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            // The field is assigned only after listen returns normally, so a failed registration
            // leaves the previously stored listener in place.
            mPhoneStateListener = phoneStateListener;
        }catch (Exception e)
        {
            LocalTRCLOG.error("unable to create PhoneStateListener,"+e);
        }
    }

    /**
     * whole device level, function for unRegister PhoneStateListener.
     */
    public void unRegisterPhoneStateListener() {
        TelephonyManager tm = null;
        try {
            tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // The listener given to register is passed back so TelephonyManager detaches it.
            tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mPhoneStateListener = null;
        }catch (Exception e){
            // Any failure, including a missing telephony permission, is logged and swallowed, and
            // the stored listener then stays set.
            LocalTRCLOG.error("no permission,"+e);
        }

    }

    /**
     * listen CONNECTIVITY_CHANGE broadcast.
     */
    public void registerConnectivityReceiver(IBroadcastModuleReceiver receiver) {
        registerReceiver(receiver, ConnectivityManager.CONNECTIVITY_ACTION);
    }

    public void unregisterConnectivityReceiver() {
        unregisterReceiver(ConnectivityManager.CONNECTIVITY_ACTION);
    }


    /**
     * listen forward intent.
     */
    public void registerReceiver(IBroadcastModuleReceiver broadcastReceiver, String intentFilter) {
        // The wrapper forwards to the caller's listener only when that listener is non-null. A
        // null listener still registers a receiver, which ignores every intent.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (broadcastReceiver != null) {
                    broadcastReceiver.onReceive(context, intent);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(intentFilter);
        // Only one action is added, so the same string serves as the filter's action and as the
        // key that unregisterReceiver later looks up.
        mReceivers.put(intentFilter, new BroadcastInfo(broadcastReceiver, receiver));
        mContext.registerReceiver(receiver, filter);
    }

    /**
     * Removing an action that is not in the map does nothing. An action registered through
     * registerLocalReceiver must be removed with unregisterLocalReceiver, because this method
     * detaches the receiver from the Context rather than from LocalBroadcastManager.
     */
    public void unregisterReceiver(String intentFilter) {
        BroadcastInfo broadcastInfo = mReceivers.remove(intentFilter);
        if (broadcastInfo == null) {
            return;
        }
        BroadcastReceiver receiver = broadcastInfo.receiver;
        if (receiver == null) {
            return;
        }
        mContext.unregisterReceiver(receiver);
    }

    public void sendBroadcast(Intent intent) {
        mContext.sendBroadcast(intent);
    }

    /**
     * use messeageReceiverPermission to broadcast.
     */
    public void sendBroadcast(Intent intent, @Nullable String messeageReceiverPermission) {
        mContext.sendBroadcast(intent,messeageReceiverPermission);
    }

    /**
     * use messeageReceiverPermission to broadcast.
     */
    public void sendOrderedBroadcast(Intent intent, @Nullable String messeageReceiverPermission) {
        mContext.sendOrderedBroadcast(intent,messeageReceiverPermission);
    }




    /** 以下是APP层广播相关的交互接口与实现 */

    /**
     * 注册最小范围内有效的Local广播
     */
    public void registerLocalReceiver(IBroadcastModuleReceiver broadcastReceiver, String intentFilter) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (broadcastReceiver != null) {
                    broadcastReceiver.onReceive(context, intent);
                }
            }
        };
        // Local registrations share mReceivers with system ones, so one action string cannot be
        // held by both kinds at once.
        mReceivers.put(intentFilter, new BroadcastInfo(broadcastReceiver, receiver));
        IntentFilter filter = new IntentFilter();
        filter.addAction(intentFilter);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);
    }

    /**
     * 反注册最小范围内有效的Local广播
     * @param intentFilter 广播类型
     */
    public void unregisterLocalReceiver(IntentFilter intentFilter) {
        // receivers are keyed by their action string
        if (intentFilter == null || intentFilter.countActions() == 0) {
            return;
        }
        // Only the filter's first action is used as the key. For example, a filter built with
        // action "A" removes the entry stored by registerLocalReceiver(listener, "A").
        BroadcastInfo broadcastInfo = mReceivers.remove(intentFilter.getAction(0));
        if (broadcastInfo == null) {
            return;
        }
        BroadcastReceiver receiver = broadcastInfo.receiver;
        if (receiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }

    /**
     * 发送最小范围内有效的Local广播
     * @param intent 实际想发送的广播消息 intent
     * @return 是否发送成功
     */
    public boolean sendLocalBroadcast(Intent intent){
        // Returns true when at least one registered local receiver matched the intent; those
        // receivers are called afterwards on the main thread.
        return LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * 发送Local广播消息，但是是同步地发送
     * @param intent 实际想发送的广播消息 intent
     */
    public void sendLocalBroadcastSync(Intent intent){
         // Matching local receivers run on the calling thread before this method returns.
         LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
    }

    /**
     * The context argument is used only on the first call, and later calls return the existing
     * instance whatever context they pass. The stored context lives as long as this instance.
     */
    public static MtgBroadcastModule getBroadCastInstance(Context context) {
        if (msBroadcastInstance == null) {
            msBroadcastInstance = new MtgBroadcastModule(context);
        }
        return msBroadcastInstance;
    }

    private MtgBroadcastModule(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 广播接收器监听回调
     */
    public static interface IBroadcastModuleReceiver {
        void onReceive(Context context, Intent intent);
    }

    /**
     * Pairs the caller's listener with the receiver created for it. The unregister methods read
     * only the receiver.
     */
    class BroadcastInfo{
        IBroadcastModuleReceiver listener; // caller's listener for intent
        BroadcastReceiver receiver; // systemReceiver to listen Intent

        public BroadcastInfo(IBroadcastModuleReceiver listener, BroadcastReceiver receiver) {
            this.listener = listener;
            this.receiver = receiver;
        }
    }
}
