/*
 * Carries the data for sharing a meeting: share, host and attendee URLs, the config text, the host
 * name, the meeting id, topic and time strings, and the Activity the share starts from. Each field
 * has a plain getter and setter with no checks, so a value stays null or 0 until set, and any
 * caller may overwrite it.
 */
package tb.mtguiengine.mtgui.model;

import android.app.Activity;

//会议分享实体
public class MtgUIShareInfo {

    /**
     * Plain int; 0 until setFromUid runs.
     */
    private int    fromUid;
    private String shareUrl;
    private String hostUrl;       //主持人链接
    private String attendeeUrl;   //与会者链接
    private String meetingConfig; //会议配置信息
    private String hostDisplayName;
    /**
     * Set independently; nothing ties it to an id inside meetingConfig.
     */
    private int meetingId;
    /**
     * Keeps a strong reference to the Activity for as long as this object is reachable.
     */
    private Activity activity; //分享来源

    private String meetingTopic; //会议主题
    /**
     * The time-frame, start, end and duration strings are stored exactly as given; no setter
     * formats them or checks them against each other.
     */
    private String meetingTimeFrame; //会议时间
    private String meetingStartTime; //会议开始时间
    private String meetingEndTime; //会议结束时间
    private String meetingDuration; //会议历时

    public int getFromUid() {
        return fromUid;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public String getAttendeeUrl() {
        return attendeeUrl;
    }

    public void setAttendeeUrl(String attendeeUrl) {
        this.attendeeUrl = attendeeUrl;
    }

    public String getMeetingConfig() {
        return meetingConfig;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setMeetingConfig(String meetingConfig) {
        this.meetingConfig = meetingConfig;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public int getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(int meetingId) {
        this.meetingId = meetingId;
    }


    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getHostDisplayName() {
        return hostDisplayName;
    }

    public void setHostDisplayName(String hostDisplayName) {
        this.hostDisplayName = hostDisplayName;
    }

    public String getMeetingTopic() {
        return meetingTopic;
    }

    public void setMeetingTopic(String topic) {
        this.meetingTopic = topic;
    }

    public String getMeetingTimeFrame() {
        return meetingTimeFrame;
    }

    public void setMeetingTimeFrame(String meetingTimeFrame) {
        this.meetingTimeFrame = meetingTimeFrame;
    }

    public String getMeetingStartTime() {
        return meetingStartTime;
    }

    public void setMeetingStartTime(String meetingStartTime) {
        this.meetingStartTime = meetingStartTime;
    }

    public String getMeetingEndTime() {
        return meetingEndTime;
    }

    public void setMeetingEndTime(String meetingEndTime) {
        this.meetingEndTime = meetingEndTime;
    }

    public String getMeetingDuration() {
        return meetingDuration;
    }

    public void setMeetingDuration(String meetingDuration) {
        this.meetingDuration = meetingDuration;
    }
}
