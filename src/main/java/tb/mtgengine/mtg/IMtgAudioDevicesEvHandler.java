package tb.mtgengine.mtg;

/**
 * 音频设备改变监听
 */
public abstract class IMtgAudioDevicesEvHandler {
    /**
     * 音频路由更改回调
     *
     * @param routeType 路由类型
     */
    public void onAudioRoutingChanged(int routeType) {
    }

    /**
     * 音频设备错误回调
     *
     * @param errorCode 错误码
     */
    public void onAudioRoutingError(int errorCode) {
    }
}
