/*
 * String keys for entries in a meeting's configuration, each constant holding the literal key
 * text. The Java names often differ from the strings, so match entries by the string value.
 */
package tb.mtgengine.mtg.macros;

public final class MtgMeetingConfigKey {

    /**
     * The video resolution key's string is clarity, not a resolution word.
     */
    public final static String kMtgConfigKeyVideoResution  = "clarity";
    /**
     * These values match the MtgMeetingSyncType constants.
     */
    public final static String kMtgConfigKeySyncMode       = "syncMode"; //同步模式，0：同步布局、 1：同步排序、2：自动模式
    /**
     * The constant name says clarity, but the string is recordResolution.
     */
    public final static String kMtgConfigKeyRecordClarity  = "recordResolution";
    public final static String kMtgConfigKeyLayoutTrim     = "layoutTrim";
    public final static String kMtgConfigKeySortAudioPriority = "sortAudioPriority";
    public final static String kMtgConfigKeyMusicMode = "musicMode";
    public final static String kMtgConfigKeyAudioDump = "audioDump";
    public final static String kMtgConfigKeyAudioReplace = "audioReplace";
    public final static String kMtgConfigKeyLayoutAutoAndFixed    = "layoutAutoAndFixed"; //固定+自适应

    /**
     * The mc-prefixed strings, mcChat and mcWb here and mcAudio and mcVideo below, are the module
     * keys.
     */
    public final static String kMtgConfigKeyHasChatModule = "mcChat";
    public final static String kMtgConfigKeyHasWBModule   = "mcWb";
    public final static String kMtgConfigKeyCdnConfig     = "cdnConfig";  //CDN信息

    /**
     * From here on, the constant names drop the Key part, but they are keys of the same kind.
     */
    public final static String kMtgConfigHasMeetingInfoModule        = "showMeetingInfo";          //密码、会议号、加入成员
    public final static String kMtgConfigHasServerRecord             = "serverRecord";             //云录制配置
    public final static String kMtgConfigHasDesktopShareModule       = "desktopSharing";           //桌面共享功能
    public final static String kMtgConfigHasAudioModule              = "mcAudio";                  //音频功能
    public final static String kMtgConfigHasVideoModule              = "mcVideo";                  //视频功能
    public final static String kMtgConfigHasLiveBroadcastModule      = "liveBroadcast";            //直播功能
    public final static String kMtgConfigHasReqHost                  = "reqHost";                  //申请主持人
    public final static String kMtgConfigMeetingStartTime            = "meetingStartTime";         //会议开始时间
    public final static String kMtgConfigMeetingTopic                = "meetingTopic";             //会议主题 用于在最小化会中呈现
    public final static String kMtgConfigMeetingType                 = "meetingType";            //会议类型

    public final static String kMtgConfigVideoRenderMode             = "videoRenderMode";           //视频渲染模式
    public final static String kMtgConfigKeyjoinPrompt             = "joinPrompt";           //进入提醒
    public final static String kMtgConfigKeyHandsUp        = "handsUp";            //举手
    public final static String kMtgConfigKeyCountDown     = "countDown";  //倒计时
	/**
	 * The string meetingStatusMgr differs from the constant name.
	 */
	public final static String kMtgConfigKeyMeetingStatus    = "meetingStatusMgr";    //会议状态管理
    /**
     * The string wbNumber differs from the constant name, which speaks of a maximum whiteboard
     * page count.
     */
    public final static String kMtgConfigKeyMaxWBPageCount        		= "wbNumber";    //白板文档和页数



}
