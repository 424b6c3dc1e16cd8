/*
 * Integer codes for live-stream states, held in MtgLiveMgr.mLiveStatus and compared with the
 * engine's state callbacks.
 */
package tb.mtguiengine.mtgui.module;

public final class MtgLiveState {
    public static final int kMtgLiveStateInit = 0; //初始状态
    public static final int kMtgLiveStateConnecting = 1; //正在连接服务器
    public static final int kMtgLiveStateStart = 2; //成功向服务器发送请求，开始直播
    public static final int kMtgLiveStateStop = 3; //停止直播
}
