/*
 * Lazily created singleton that sends family-doctor messages to the remote service through
 * BinderManager's binder. Field-by-field overloads build a WDBizMessage with an empty bizId and
 * delegate to the message overloads, which pass msg.toString() across. The async path registers an
 * ICallBack stub and relays its reply through wdCallBackSuccess. The sync path blocks and returns
 * the reply parsed as a JSONObject, or an empty one.
 */
package com.talriro.jupiter.client;

import android.os.RemoteException;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter.callback.WDCallBack;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

/**
 * 家庭医生相关接口
 * 
 */
public class WDBusinessManager extends IManager {

    private static final String TAG = "WDBusinessManager";
    /**
     * volatile is needed for the double-checked locking below, so that no thread sees a reference
     * to a partly built instance.
     */
    private static volatile WDBusinessManager sInstance = null;

    public static WDBusinessManager getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two racing threads from creating two instances.
        if (sInstance == null) {
            synchronized (WDBusinessManager.class) {
                if (sInstance == null) {
                    sInstance = new WDBusinessManager();
                }
            }
        }
        return sInstance;
    }

    private WDBusinessManager() {
    }

    /**
     * 发送问诊消息接口 异步版本
     * 
     * @param type
     * @param content
     * @param sId
     * @param rId
     * @param bizType
     * @param ts
     * @param bizData
     * @param callBack
     */
    public void sendFamilyDoctorMsg(int type, String content, String sId, String rId, String bizType,
            long ts, String bizData, final WDCallBack callBack) {
        WDBizMessage msg = new WDBizMessage();
        msg.setType(type);
        msg.setContent(content);
        msg.setSid(sId);
        msg.setRid(rId);
        // These field-based overloads always send an empty bizId.
        msg.setBizId("");
        msg.setBizCode(bizType);
        msg.setData(bizData);
        msg.setTs(ts);
        sendFamilyDoctorMsg(msg, callBack);

    }
    
    /**
     * 发送问诊消息接口 异步版本
     * 
     * @param msg
     * @param callBack
     */
    public void sendFamilyDoctorMsg(WDBizMessage msg, final WDCallBack callBack) {
        // When the binder is not connected, no remote call is made; any notification comes from
        // BinderManager.checkBinder through callBack.
        if (!checkBinder(callBack)) {
            return;
        }

        try {
            // The pending remote call holds the caller's callback strongly, so the result is
            // delivered even when the caller keeps no other reference to it.
            BinderManager.getInstance().getBinder().sendFamilyDoctorMsg(msg.toString(), new ICallBack.Stub() {
                
                @Override
                public void callback(String message) throws RemoteException {
                    Log.d(TAG, "sendFamilyDoctorMsg result[" + message + "]");
                    // The stub may be invoked on a binder thread, so the reply is reposted to the
                    // main thread before callBack sees it.
                    wdCallBackSuccess(callBack, message);
                }
            });
        } catch (RemoteException e) {
            // Unlike success, a RemoteException reaches callBack.onError at once on the calling
            // thread.
            callBack.onError(e);
        }
    }

    /**
     * 发送问诊消息接口 同步版本
     * 
     * @param msg
     * @return
     */
    public JSONObject sendFamilyDoctorMsg(WDBizMessage msg) {
        // An empty JSONObject is returned both when the binder is absent and on any failure below.
        if (!checkBinder()) {
            return new JSONObject();
        }

        try {
            String result = BinderManager.getInstance().getBinder().sendFamilyDoctorMsgSync(msg.toString());
            // A reply that is not JSON object text throws, which the catch below turns into an
            // empty object.
            return new JSONObject(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Synchronous counterpart of the field-based async overload, building the same WDBizMessage.
     */
    public JSONObject sendFamilyDoctorMsg(int type, String content, String sId, String rId, String bizType,
            long ts, String bizData) {
        WDBizMessage msg = new WDBizMessage();
        msg.setType(type);
        msg.setContent(content);
        msg.setSid(sId);
        msg.setRid(rId);
        msg.setBizId("");
        msg.setBizCode(bizType);
        msg.setData(bizData);
        msg.setTs(ts);
        return sendFamilyDoctorMsg(msg);
    }
}
