package tb.mtgengine.mtg;

import tb.mtgengine.mtg.live.MtgLiveTranscoding;

/**
 * Live-stream event callbacks. All defaults are empty, so a subclass overrides only what it
 * handles.
 */
public abstract class IMtgLiveEvHandler {
    /**
     * 直播返回布局信息
     *
     * @param layoutInfo 布局配置信息
     */
    public void onLiveLayoutInfo(String layoutInfo) {
    }

    /**
     * 直播返回布局类型
     *
     * @param type 布局类型
     */
    public void onLiveLayoutType(int type) {
    }

    /**
     * 直播配置回调
     *
     * @param profile 直播通道配置信息
     */
    public void onLiveProfile(String profile) {
    }

    /**
     * 直播返回合成布局
     *
     * @param transcoding 合成布局结构体
     */
    public void onLiveTranscoding(MtgLiveTranscoding transcoding) {
    }

    /**
     * 开始直播，停止直播的回调
     *
     * @param state  直播状态
     * @param reason 缘由码
     */
    public void onLiveStateChanged(int state, int reason) {
    }
}
