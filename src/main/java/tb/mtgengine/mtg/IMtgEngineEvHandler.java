package tb.mtgengine.mtg;

/**
 * 会议引擎事件处理
 */
public abstract class IMtgEngineEvHandler{
    /** 加入会议回调。
     * 此回调接口表示该客户端成功地加入了会议。
     * @param uid 本地用户 ID
     * @param displayName 显示名称
     * @param result 加入结果码
     */
    public  void onJoinMeeting(int uid, byte clientType, String displayName,
                                       String userName, byte userType,int result) {
    }

    /** 网络断开回调。
     * @param reason 网络断开缘由
     */
    public  void onDisconnect(int reason) {
    }

    /** 发起会议回调。
     * @param meetingId 会议ID
     * @param resultCode 结果码。
     */
    public  void onCreateMeeting(long meetingId, int resultCode) {
    }

    /** 离开会议回调。
     * @param reasonCode 离开会议缘由码。
     */
    public  void onLeaveMeeting(int reasonCode) {
    }

    /** 关闭会议回调。
     *
     * @param reasonCode 关闭会议缘由码。
     */
    public  void onCloseMeeting(int reasonCode) {
    }

    /** 会议故障转移回调。
     * @param reasonCode 缘由码。
     */
    public  void onMeetingFailover(int reasonCode) {
    }

    /** 远程用户（通信模式）/主播（直播模式）加入会议处理。
     * @param uid   远端用户 ID
     * @param displayName 显示名称
     */
    public  void onUserJoin(int uid, byte clientType, String displayName,
                                    String userName, byte userType) {
    }

    /** 远程用户（通信模式）/主播（直播模式）退出会议处理。
     * @param uid        远程用户/主播uid。
     * @param reason 退出原因
     */
    public  void onUserLeave(int uid, int reason) {
    }

    /** 会议就绪回调。
     */
    public  void onMeetingReady() {
    }

    /** 发生错误回调。
     * <br>
     * @param errCode 错误码。
     */
    public  void onStartAudioError(int errCode) { }
    /**
     * Reports a failure to start one local video source, identified by videoSourceId, so one
     * failed camera is told apart from the others. Default does nothing.
     */
    public  void onStartVideoError(String videoSourceId,int errCode) { }

    /** 会议内接收到聊天消息
     * @param uid          发送方用户Id
     * @param displayName     发送方名称
     * @param type         发送方类型
     * @param message      接收的消息
     * @param tag          消息类型
     * @param timestamp    消息发送的时间
     */
    public  void onChat(int uid, String displayName, int type,
                                String message, String tag, long timestamp) {
    }

    /** 会议内接收到消息回调
     * @param uid          发送方用户Id
     * @param msg          接收的消息
     * @param msg_len      消息长度
     */
    public  void onMessage(int uid, byte[] msg,int msg_len) { }

    /** 网络质量报告回调。<br>
     *
     * @param uid 用户 ID
     * @param quality 网络状态。
     */
    public  void onNetworkQuality(int uid, int quality) { }

    /**
     * 发言者音量提示回调。<br>
     *
     * @param uid 用户 ID
     * @param volume 说话者的语音音量。
     */
    public  void onUserAudioVolumeIndication(int uid, int volume) { }

    /**
     * 本地音频开启回调。<br>
     *
     * @param resultCode 结果码。<br>
     */
    public  void onLocalOpenAudioResult(int resultCode) { }

    /**
     * 远程用户（远端用户）开启本地音频回调。<br>
     *
     * @param remoteUserId  远端用户账号。<br>
     * @param resultCode 结果码。<br>
     */
    public  void onRemoteOpenAudioResult(int remoteUserId,int resultCode) { }

    /**
     * 本地用户的视频源开启结果回调。<br>
     *
     * @param videoSourceId 本地视频源 ID。
     * @param resultCode 结果码。
     */
    public  void onLocalOpenVideoResult(String videoSourceId,int resultCode) { }

    /**
     * 远程用户（远端用户）开启视频回调。<br>
     *
     * @param remoteUserId   远程用户 ID。
     * @param videoSourceId  视频源 ID。
     * @param resultCode 结果码。
     */
    public  void onRemoteOpenVideoResult(int remoteUserId,String videoSourceId,int resultCode) { }

    /**
     * 远程用户/主播的音频暂停或播放状态。
     * @param remoteUserId 远程用户/主播 ID。
     * @param state 音频状态。
     */
    public  void onRemoteAudioStatus(int remoteUserId, int state) { }


    /**
     * 本地用户的音频暂停或播放状态。
     * @param state 音频暂停或播放状态：
     */
    public  void onLocalAudioStatus(int state) { }

    /**
     * 远程用户/主播的视频暂停或播放状态。
     * @param remoteUserId 远程用户 uid。
     * @param videoSourceId 视频源 ID。
     * @param state 视频状态。
     * @param reason 状态变化原因。
     */
    public  void onRemoteVideoStatus(int remoteUserId,String videoSourceId, int state,int reason) { }

    /**
     * 本地用户的视频暂停或播放状态。<br>
     * @param videoSourceId 本地用户的视频源 ID。<br>
     * @param state 视频状态。
     */
    public  void onLocalVideoStatus(String videoSourceId,int state) { }


    /**
     * 本地视频源名称修改回调。<br>
     * videoSourceId 为本地用户的视频源 ID。 <br>
     */
    public  void onLocalModifyVideoSourceName(String videoSourceId, String oldSourceName, String newSourceName) { }

    /**
     * 视频源名称修改回调。<br>
     * videoSourceId 为远程或本地用户的视频源 ID。 <br>
     */
    public  void onModifyVideoSourceName(int modifyUid,String videoSourceId, String oldSourceName, String newSourceName) { }

    /**
     * 设备的麦克风音量。 <br>
     * @param volume  麦克风音量
     */
    public  void onRecordVolumeIndication(int volume) { }

    /**
     * 设备的当前媒体音量。 <br>
     * @param volume  媒体音量
     */
    public  void onPlaybackVolumeIndication(int volume) { }

    /**
     * 本地视频尺寸改变通知。 <br>
     * @param videoSourceId 本地视频源 ID <br>
     */
    public  void onVideoSizeChanged(String videoSourceId, int width, int height,int rotation) { }

    /**
     * 远程视频尺寸改变通知。 <br>
     * @param uid 远程用户的 uid <br>
     * @param videoSourceId 视频源 ID <br>
     */
    public  void onUserVideoSizeChanged(int uid,String videoSourceId, int width, int height, int rotation) { }

    /**
     * 第一个视频帧通知消息接收
     * @param videoSourceId 本地视频源
     * @param width 宽度
     * @param height 高度
     * @param elapsed 自操作开始后到本回调触发的延迟
     */
    public  void onFirstVideoFrame(String videoSourceId, int width, int height, int elapsed) { }

    /**
     * 远程用户/主播的视频流首帧已解码显示的通知。
     * @param remoteUserId uid
     * @param videoSourceId 首帧出图时，报告的视频源 ID。
     * @param width 第一幅图像宽度
     * @param height 第一幅图像高度
     * @param elapsed 自操作开始后到本回调触发的延迟
     */
    public  void onUserFirstVideoFrame(int remoteUserId,String videoSourceId, int width, int height, int elapsed) { }


    /**
     *  视频设备（摄像头）状态改变通知
     *  @param deviceId      设备 ID
     *  @param state         参考 MtgVideoDeviceState
     *  @param deviceType    参考 MtgVideoDeviceType
     */
    public  void onVideoDeviceStateChanged(String deviceId,int state, int deviceType){ }

    /**
     *  音频设备状态改变通知
     *  @param deviceId      设备 ID
     *  @param state         参考 MtgAudioDeviceState
     *  @param deviceType    参考 MtgAudioDeviceType
     */
    public  void onAudioDeviceStateChanged(String deviceId,int state,int deviceType){ }

    /**
     * 活动说话者回调
     * @param uids 活动说话者列表
     */
    public  void onActiveSpeaker(int[] uids){ }
}
