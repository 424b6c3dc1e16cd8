/*
 * Holds six meeting values (join link, id, topic, start time, duration, host name) as mutable
 * fields with one-line getters and setters and no checks, and declares Serializable.
 * LivewShareDataBean carries the same six plus two live fields but is a separate type.
 */
package com.fennotix.iViewApp.model;

import java.io.Serializable;

public class ShareDataBean implements Serializable{

    private String joinMeetingUrl;
    private int meetingId;
    private String meetingTopic;
    /**
     * startTime is text taken as given; meetingId and duration read 0 until set.
     */
    private String startTime;
    private int duration;
    private String hostDisplayName;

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
