/*
 * Thin singleton over the SDK room manager for live rooms. It enters a room, sends a room message
 * and fetches room history, and each call reports its result through a callback. Jupiter forwards
 * its room calls here. Incoming room messages arrive separately through OnRoomMessageListenerImpl
 * and MessagePushManager.
 */
package tb.mtguiengine.mtgui.view.chat.jupiter.manager;

import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.client.WDRoomManager;
import com.talriro.jupiter.response.GetRoomMessageListResponse;
import com.talriro.jupiter.response.live.RoomEnterResponse;
import com.talriro.jupiter.response.live.RoomSendMessageResponse;
import com.talriro.jupiter.response.live.WDRoomMessage;

/**
 * 直播间消息管理
 */

public class LiveRoomManager {
    /**
     * Holder idiom: the instance is built by class initialization on the first get() call, which
     * the JVM runs only once.
     */
    private static class LiveRoomManagerHolder {
        private final static LiveRoomManager instance = new LiveRoomManager();
    }

    public static LiveRoomManager get() {
        return LiveRoomManagerHolder.instance;
    }

    /**
     * 进入直播间
     *
     * @param chatRoomId      聊天室id
     * @param moduleCallBack  进入聊天室的回调
     */
    public void enterRoom(int chatRoomId, ModuleCallBack<RoomEnterResponse> moduleCallBack) {
        // chatRoomId goes to the SDK as is, and the enter result is delivered through
        // moduleCallBack.
        WDRoomManager.getInstance().enterRoom(chatRoomId, moduleCallBack);
    }

    /**
     * 发送消息
     *
     * @param chatRoomMessage
     * @param moduleCallBack
     */
    public void sendRoomMessage(WDRoomMessage chatRoomMessage, ModuleCallBack<RoomSendMessageResponse> moduleCallBack) {
        WDRoomManager.getInstance().sendRoomMessage(chatRoomMessage, moduleCallBack);
    }

    /**
     * 获取历史消息
     *
     * @param channelId         频道id
     * @param fromId            起始消息id
     * @param limit             每次拉取消息条数
     * @param moduleCallBack    获取历史消息的回调
     */
    public void getRoomMessageList(long channelId, long fromId, int limit, ModuleCallBack<GetRoomMessageListResponse> moduleCallBack){
        // Room history uses the room manager's getGroupMessageListAsync, with channelId, fromId
        // and limit passed unchanged.
        WDRoomManager.getInstance().getGroupMessageListAsync(channelId, fromId, limit, moduleCallBack);
    }
}
