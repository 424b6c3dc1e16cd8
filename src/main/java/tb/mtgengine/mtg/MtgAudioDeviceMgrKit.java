package tb.mtgengine.mtg;

import java.util.Set;

/**
 * 音频设备管理
 */
public interface MtgAudioDeviceMgrKit {
    /**
     * 设置音频设备事件监听
     *
     * @param event 回调接口
     */
    void setAudioDevicesEvHandler(IMtgAudioDevicesEvHandler event);


    /**
     * 获取当前播放设备
     *
     * @return 设备 id
     */
    int getPlaybackDevice();

    /**
     * 获取当前可用播放设备列表
     *
     * @return 设备列表
     */
    Set<Integer> getPlaybackDevicesList();

    /**
     * Selects the playback device by id. The implementation always returns 5 and makes no change.
     */
    int setPlaybackDevice(int playbackDeviceId);
}
