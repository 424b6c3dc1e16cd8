/*
 * Holds eight meeting values (join link, id, topic, duration, live link and password, host name,
 * start time) as mutable fields behind get/set pairs with no checks, and declares Serializable. It
 * has the six fields of ShareDataBean plus liveUrl and livePwd, but neither class extends the
 * other, so neither can be assigned to the other's type.
 */
package com.fennotix.iViewApp.model;

import java.io.Serializable;

public class LivewShareDataBean implements Serializable {

    private String joinMeetingUrl;
    private int meetingId;
    private String meetingTopic;
    private int duration;
    private String liveUrl;
    private String livePwd;
    private String hostDisplayName;
    /**
     * startTime is stored as text with no parsing; meetingId and duration read 0 when never set.
     */
    private String startTime;

    public String getJoinMeetingUrl() {
        return joinMeetingUrl;
    }

    public void setJoinMeetingUrl(String joinMeetingUrl) {
        this.joinMeetingUrl = joinMeetingUrl;
    }

    public int getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(int meetingId) {
        this.meetingId = meetingId;
    }

    public String getMeetingTopic() {
        return meetingTopic;
    }

    public void setMeetingTopic(String meetingTopic) {
        this.meetingTopic = meetingTopic;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getLivePwd() {
        return livePwd;
    }

    public void setLivePwd(String livePwd) {
        this.livePwd = livePwd;
    }

    public String getHostDisplayName() {
        return hostDisplayName;
    }

    public void setHostDisplayName(String hostDisplayName) {
        this.hostDisplayName = hostDisplayName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
