package tb.mtgengine.mtg;

import tb.mtgengine.mtg.mediastats.MtgEngineAudioRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineAudioSendStats;
import tb.mtgengine.mtg.mediastats.MtgEngineOtherDataRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineOtherDataSendStats;
import tb.mtgengine.mtg.mediastats.MtgEngineSystemStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoRecvBweStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoSendBweStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoSendStats;

/**
 * Receives media statistics for each stream kind. Every method is an empty default, so a subclass
 * overrides only the reports it needs. Screen share reuses the video stats types.
 */
public abstract class IMtgEngineMediaStatsObserver {
    /* *
     * 视频发送状态回调
     * @param videoStats  视频发送统计信息结构体 MtgEngineVideoSendStats
     */
    public void onVideoSendStats(MtgEngineVideoSendStats videoStats){};
    /* *
     * 带宽估计状态回调
     * @param bweStats  带宽估计统计信息结构体 MtgEngineVideoSendBweStats
     */
    public void onVideoSendBweStats(MtgEngineVideoSendBweStats bweStats){};
    /* *
     * 视频接收状态回调
     * @param videoStats  视频接收统计信息结构体 MtgEngineVideoRecvStats
     */
    public void onVideoRecvStats(MtgEngineVideoRecvStats videoStats){};
    /* *
     * 带宽估计状态回调
     * @param bweStats  带宽估计统计信息结构体 MtgEngineVideoRecvBweStats
     */
    public void onVideoRecvBweStats(MtgEngineVideoRecvBweStats bweStats){};
    /* *
     * 屏幕共享发送状态回调
     * @param videoStats  屏幕共享发送统计信息结构体 MtgEngineVideoSendStats
     */
    public void onScreenShareSendStats(MtgEngineVideoSendStats videoStats){};
    /* *
     * 屏幕共享带宽估计状态回调
     * @param bweStats  带宽估计统计信息结构体 MtgEngineVideoSendBweStats
     */
    public  void onScreenShareSendBweStats(MtgEngineVideoSendBweStats bweStats){};
    /* *
     * 屏幕共享接收状态回调
     * @param videoStats  屏幕共享接收统计信息结构体 MtgEngineVideoRecvStats
     */
    public void onScreenShareRecvStats(MtgEngineVideoRecvStats videoStats){};
    /* *
     * 屏幕共享带宽估计状态回调
     * @param bweStats  带宽估计统计信息结构体 MtgEngineVideoRecvBweStats
     */
    public void onScreenShareRecvBweStats(MtgEngineVideoRecvBweStats bweStats){};
    /* *
     * 音频发送状态回调
     * @param audioStats  音频发送统计信息结构体 MtgEngineAudioSendStats
     */
    public void onAudioSendStats(MtgEngineAudioSendStats audioStats){};
    /* *
     * 音频接收状态回调
     * @param audioStats  音频接收统计信息结构体 MtgEngineAudioRecvStats
     */
    public void onAudioRecvStats(MtgEngineAudioRecvStats audioStats){};
    /* *
     * 应用程序数据发送状态回调
     * @param dataStats  应用程序数据发送统计信息结构体 MtgEngineOtherDataSendStats
     */
    public void onOtherDataSendStats(MtgEngineOtherDataSendStats dataStats){};
    /* *
     * 应用程序数据接收状态回调
     * @param dataStats  应用程序数据接收统计信息结构体 MtgEngineOtherDataRecvStats
     */
    public void onOtherDataRecvStats(MtgEngineOtherDataRecvStats dataStats){};
    /* *
     * SDK 系统状态回调
     * @param systemStats  SDK 系统状态结构体 MtgEngineSystemStats
     */
    public void onSystemStats(MtgEngineSystemStats systemStats){};
}
