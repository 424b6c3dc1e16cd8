/*
 * Drives live-room operations (create, destroy, enter and exit a room, list members, send and page
 * messages) through the remote binder held by BinderManager. Each operation checks the inherited
 * checkBinder, then makes one asynchronous remote call with an ICallBack stub whose JSON reply
 * goes to callbackResult together with the expected response class. A missing binder or a
 * RemoteException from the call is reported through callbackError instead, so the caller's
 * ModuleCallBack hears back in those cases too. Room message listeners are not kept here but are
 * registered with BinderManager.
 */
package com.talriro.jupiter.client;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.callback.room.OnIMRoomMessageListener;
import com.talriro.jupiter.response.GetRoomMessageListResponse;
import com.talriro.jupiter.response.live.RoomCreatResponse;
import com.talriro.jupiter.response.live.RoomDestroyResponse;
import com.talriro.jupiter.response.live.RoomEnterResponse;
import com.talriro.jupiter.response.live.RoomExitResponse;
import com.talriro.jupiter.response.live.RoomMemberListResponse;
import com.talriro.jupiter.response.live.RoomSendMessageResponse;
import com.talriro.jupiter.response.live.WDRoomMessage;

/**
 * Description : 视频相关管理类
 */

public class WDRoomManager extends IManager {

    private static final String TAG = "WDRoomManager";

    private WDRoomManager() {
    }

    /**
     * Stays null until the first getInstance call creates it.
     */
    private static WDRoomManager sInstance;

    public static WDRoomManager getInstance() {
        if (sInstance == null) {
            synchronized (WDRoomManager.class) {
                sInstance = new WDRoomManager();
            }
        }
        return sInstance;
    }

    /**
     * 创建直播间
     *
     * @param roomName 直播间名称(非必填)
     * @param back     回调
     */
    public void createRoom(String roomName, ModuleCallBack<RoomCreatResponse> back) {
        if (!checkBinder()) {
            callbackError(back);
            return;
        }

        // A null or empty room name is replaced by "" before the remote call, so createRoom on the
        // service never receives null.
        if (TextUtils.isEmpty(roomName)) {
            roomName = "";
        }

        try {
            // The reply arrives later on a binder thread; callbackResult decodes it into a
            // RoomCreatResponse for the caller.
            BinderManager.getInstance().getBinder().createRoom(roomName, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "createRoom >>> " + result);
                    callbackResult(back, result, RoomCreatResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(back);
        }
    }

    /**
     * 销毁直播间
     *
     * @param roomId 直播间ID
     * @param back   回调
     */
    public void destroyRoom(int roomId, ModuleCallBack<RoomDestroyResponse> back) {
        if (!checkBinder()) {
            callbackError(back);
            return;
        }

        try {
            // Destroy, enter, exit and member listing all follow this pattern: forward the room
            // id, then decode the JSON reply into the matching response class.
            BinderManager.getInstance().getBinder().destroyRoom(roomId, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "destroyRoom >>> " + result);
                    callbackResult(back, result, RoomDestroyResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(back);
        }
    }

    /**
     * 进入直播间
     *
     * @param roomId 直播间ID
     * @param back   回调
     */
    public void enterRoom(int roomId, ModuleCallBack<RoomEnterResponse> back) {
        if (!checkBinder()) {
            callbackError(back);
            return;
        }
        try {
            BinderManager.getInstance().getBinder().enterRoom(roomId, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "enterRoom >>> " + result);
                    callbackResult(back, result, RoomEnterResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(back);
        }
    }

    /**
     * 退出直播间
     *
     * @param roomId 直播间ID
     * @param back   回调
     */
    public void exitRoom(int roomId, ModuleCallBack<RoomExitResponse> back) {
        if (!checkBinder()) {
            callbackError(back);
            return;
        }
        try {
            BinderManager.getInstance().getBinder().exitRoom(roomId, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "exitRoom >>> " + result);
                    callbackResult(back, result, RoomExitResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(back);
        }
    }

    /**
     * 获取直播间成员列表
     *
     * @param roomId 房间Id
     * @param back   回调
     */
    public void getRoomMemberList(int roomId, ModuleCallBack<RoomMemberListResponse> back) {
        if (!checkBinder()) {
            callbackError(back);
            return;
        }
        try {
            BinderManager.getInstance().getBinder().getRoomMemberList(roomId, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "getRoomMemberList >>> " + result);
                    callbackResult(back, result, RoomMemberListResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(back);
        }
    }

    /**
     * 发送消息
     *
     * @param message 消息体
     * @param back    回调
     */
    public void sendRoomMessage(WDRoomMessage message, ModuleCallBack<RoomSendMessageResponse> back) {
        if (!checkBinder()) {
            callbackError(back);
            return;
        }
        if (null == message) return;

        try {
            // The message crosses the process boundary as the string its toString returns, not as
            // an object.
            BinderManager.getInstance().getBinder().sendRoomMessage(message.toString(), new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "sendRoomMessage >>> " + result);
                    callbackResult(back, result, RoomSendMessageResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(back);
        }
    }

    /**
     * 添加消息监听
     *
     * @param listener
     */
    public void addRoomMessageListener(OnIMRoomMessageListener listener) {
        // Listeners are held by BinderManager, so adding one here registers it for room messages
        // delivered through that binder.
        BinderManager.getInstance().addRoomMessageListener(listener);
    }

    /**
     * 移除消息监听监听
     *
     * @param listener
     */
    public boolean removeRoomMessageListener(OnIMRoomMessageListener listener) {
        // Returns BinderManager's answer unchanged.
        return BinderManager.getInstance().removeRoomMessageListener(listener);
    }

    /**
     * 分页获取当前群的聊天消息列表,包含按本地msg进行分页
     *
     * @param normalId 消息分页Id
     * @param readId   已读消息分页Id
     * @param limit    最大单次分页条数
     * @param back     回调
     */
    public void getGroupMessageListAsync(long normalId, long readId, int limit, ModuleCallBack<GetRoomMessageListResponse> back) {
        if (!checkBinder()) {
            callbackError(back);
            return;
        }
        try {
            // Pages by the normalId and readId cursors, like the group message query in
            // WDMsgManager, but the reply is decoded into GetRoomMessageListResponse.
            BinderManager.getInstance().getBinder().getRoomMsgListAsync(normalId, readId, limit, new ICallBack.Stub() {
                @Override
                public void callback(String json) throws RemoteException {
                    Log.d(TAG, "getGroupMessageListAsync result[" + json + "]");
                    callbackResult(back, json, GetRoomMessageListResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(back);
        }
    }
}
