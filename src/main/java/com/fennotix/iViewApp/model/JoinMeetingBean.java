/*
 * Carries what a client receives to join a meeting: branding strings, user and host names,
 * passwords, and a nested MeetingTokenBean with the meeting key, type, host flag, a
 * PermissionsBean of per-meeting switches and a list of CdnConfigBean entries with pull addresses.
 * All four classes implement Serializable, so the whole graph can go through Java serialization
 * provided the lists assigned to it are serializable implementations. Each class is only private
 * fields with accessors that store and return references as given, so nested objects are null
 * until set and a list from a getter is the bean's own list.
 */
package com.fennotix.iViewApp.model;

import java.io.Serializable;
import java.util.List;

/**
 * This class is Serializable, and so are MeetingTokenBean and its nested beans.
 */
public class JoinMeetingBean implements Serializable {

    /**
     * {
     *"neutral_version":“1”,
     * "copyright": "copyright",
     * "themesUrl": "https://themes.example/themes/default.css",
     * "logoTitle": "Logo",
     * "clientUpdate": "yes| no",
     * "displayName": "Alex Sample",
     * "meetingToken": {
     * "cdnConfig": [
     * {
     * "alias": "bdadfa123",
     * "id": 2,
     * "suffix": "abc"
     * }
     * ],
     * "is_host": 0,
     * "meetingKey": "hjglhkjljhk",
     * "meetingTopic": "Summer meeting",
     * "meetingType": 3,
     * "permissions": {
     * "audio_mute": true,   静音初始化，false 不静音
     * "audiomode": "audio+mouse",    音频模式
     * "format": "recorded | composite",   会议设置
     * "framerate": "q1080p@25fps | term | ws",    会议设置
     * "liveBroadcast": "open| close",     直播控制
     * "mcAudio": "open| close",   主讲人音频
     * "mcChat": "open| close",    主讲人文字聊天
     * "mcVideo": "open| close",   主讲人视频
     * "mcWb": "open| close",     主讲人白板
     * "musicmode": "audio | music",     音频，混音
     * "showMeetingInfo": "open| close",      显示会议信息
     * "videoMode": "HD| AHD",   视频
     * "wbNumber": "1-9",     会议设置
     * "chatSystem": "open| close",   会议设置
     *<p>
     * "recordResolution": "1080P | 720P | 4SIF | CIF",
     * "layoutAutoAndFixed": "auto | fixed",
     * "layoutTrim": "equal | big",
     * "sortAudioPriority": "off | on",
     * "videoNumber": "1-25",
     * "audioNumber": "1-25",
     * "videoRenderMode": "stop | little | middle | large",
     * "handsUp": "forbid | open",
     * "syncMode": "off | on",
     *<p>
     * "requestHost": "close | password | handshake",
     * "serverRecord": "close | open | audio",
     * "desktopSharing": "close | open",
     *<p>
     * "discuss": "close | open"
     * },
     * "sccUrl": "jhgjgh"   手机默认使用绿牌
     * },
     * "meetingId": 1234566,
     * "user_name": "alex.sample",
     * "duration": 10,
     */

    private String copyright;
    /**
     * Like every object field in these classes it has no initializer, so it reads null until set.
     */
    private String themesUrl;
    private String logoTitle;

    /**
     * getHostPwd and setHostPwd sit above the hostPwd field they use; field order has no effect in
     * Java, so moving them changes nothing.
     */
    public String getHostPwd() {
        return hostPwd;
    }

    public void setHostPwd(String hostPwd) {
        this.hostPwd = hostPwd;
    }

    /**
     * clientUpdate is a free string; the sample gives "yes| no" as its choices, so checks against
     * it are string comparisons and nothing here rejects other values.
     */
    private String clientUpdate;
    private String displayName;
    private String hostDisplayName;
    private String hostPwd;
    private String meetingPwd;
    /**
     * meetingPrivacy, meetingId and duration are primitives, so an absent value reads as 0, which
     * cannot be told apart from an explicit 0.
     */
    private int meetingPrivacy;
    /**
     * Null until setMeetingToken runs, so a chain such as getMeetingToken().getPermissions() needs
     * a null check at each step.
     */
    private MeetingTokenBean meetingToken;
    private int meetingId;

    private String logoUrl;
    private String userName;
    private int duration;
    private String language;



    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the stored instance itself, so changes made through it are seen by every holder of
     * this bean.
     */
    public MeetingTokenBean getMeetingToken() {
        return meetingToken;
    }

    public void setMeetingToken(MeetingTokenBean meetingToken) {
        this.meetingToken = meetingToken;
    }

    public int getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(int meetingId) {
        this.meetingId = meetingId;
    }


    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }


    public String getClientUpdate() {
        return clientUpdate;
    }

    public void setClientUpdate(String clientUpdate) {
        this.clientUpdate = clientUpdate;
    }

    public String getThemesUrl() {
        return themesUrl;
    }


    public void setThemesUrl(String themesUrl) {
        this.themesUrl = themesUrl;
    }

    public String getLogoTitle() {
        return logoTitle;
    }

    public void setLogoTitle(String logoTitle) {
        this.logoTitle = logoTitle;
    }

    public String getHostDisplayName() {
        return hostDisplayName;
    }

    public void setHostDisplayName(String hostDisplayName) {
        this.hostDisplayName = hostDisplayName;
    }

    public String getMeetingPwd() {
        return meetingPwd;
    }

    public void setMeetingPwd(String meetingPwd) {
        this.meetingPwd = meetingPwd;
    }

    public int getMeetingPrivacy() {
        return meetingPrivacy;
    }

    public void setMeetingPrivacy(int meetingPrivacy) {
        this.meetingPrivacy = meetingPrivacy;
    }

    /**
     * No class here declares serialVersionUID, so the JVM derives one from each class's shape;
     * adding, removing or retyping a field changes it and stops previously serialized copies from
     * being read back, so field changes must take any stored copies into account.
     */
    public static class MeetingTokenBean implements Serializable {
        /**
         * cdnConfig : [{"alias":"bdadfa123","id":2,"suffix":"abc"}]
         * is_host : 0
         * meetingKey : hjglhkjljhk
         * meetingTopic : Summer meeting
         * meetingType : 3
         * permissions : {"audio_mute":true,"audiomode":"audio+mouse","format":"recorded | composite","framerate":"q1080p@25fps | term | ws","liveBroadcast":"open| close","mcAudio":"open| close","mcChat":"open| close","mcVideo":"open| close","mcWb":"open| close","musicmode":"audio | music","showMeetingInfo":"open| close","videoMode":"HD| AHD","wbNumber":"1-9","chatSystem":"open| close","discuss":"close | open"}
         * sccUrl : jhgjgh
         */

        private int isHost;
        private String sccUrl;
        /**
         * meetingStartTime is a boolean, so its getter is isMeetingStartTime rather than a get
         * method, and it reads false until set.
         */
        private boolean meetingStartTime;
        /**
         * Null until setPermissions runs; every switch lives in this object, so code reading a
         * permission must first check that it exists.
         */
        private PermissionsBean permissions;
        private String meetingKey;
        private String meetingTopic;
        private int meetingType;
        /**
         * Stored and returned as the same reference; it is null until set and may be empty, so
         * callers should check both before taking an element.
         */
        private List<CdnConfigBean> cdnConfig;

        /**
         * isHost is an int, not a boolean; the sample uses 0, and this returns 0 both when the
         * value is 0 and when it was never set.
         */
        public int getIsHost() {
            return isHost;
        }

        public void setIsHost(int isHost) {
            this.isHost = isHost;
        }

        public String getSccUrl() {
            return sccUrl;
        }

        public void setSccUrl(String sccUrl) {
            this.sccUrl = sccUrl;
        }

        public boolean isMeetingStartTime() {
            return meetingStartTime;
        }

        public void setMeetingStartTime(boolean meetingStartTime) {
            this.meetingStartTime = meetingStartTime;
        }

        public PermissionsBean getPermissions() {
            return permissions;
        }

        public void setPermissions(PermissionsBean permissions) {
            this.permissions = permissions;
        }

        public String getMeetingKey() {
            return meetingKey;
        }

        public void setMeetingKey(String meetingKey) {
            this.meetingKey = meetingKey;
        }

        public String getMeetingTopic() {
            return meetingTopic;
        }

        public void setMeetingTopic(String meetingTopic) {
            this.meetingTopic = meetingTopic;
        }

        public int getMeetingType() {
            return meetingType;
        }

        public void setMeetingType(int meetingType) {
            this.meetingType = meetingType;
        }

        public List<CdnConfigBean> getCdnConfig() {
            return cdnConfig;
        }

        public void setCdnConfig(List<CdnConfigBean> cdnConfig) {
            this.cdnConfig = cdnConfig;
        }

        /**
         * Every switch is a String, counts included, so values such as "open", "close" or "1-9"
         * from the sample are compared or parsed by callers; nothing here limits them to the
         * listed choices.
         */
        public static class PermissionsBean implements Serializable {
            /**
             * audio_mute : false
             * "audiomode": "audio+mouse",
             * format : recorded | composite
             * framerate : q1080p@25fps | term | ws
             * liveBroadcast : open| close
             * mcAudio : open| close
             * mcChat : open| close
             * mcVideo : open| close
             * mcWb : open| close
             * "musicmode": "audio | music",
             * showMeetingInfo : open| close
             * videoMode : HD| AHD
             * wbNumber : 1-9
             * chatSystem : open| close
             * discuss : close | open
             */

            private String format;
            private String framerate;
            private String liveBroadcast;
            private String mcAudio;
            private String mcChat;
            private String mcVideo;
            private String mcWb;
            private String showMeetingInfo;
            private String videoMode;
            /**
             * videoNumber, wbNumber and audioNumber hold counts as text; the sample gives ranges
             * of 1-25 and 1-9, and turning them into ints, including handling non-numeric text, is
             * left to whoever reads the bean.
             */
            private String videoNumber;
            private String wbNumber;
            private String chatSystem;
            private String discuss;
            private String clarity;
            /**
             * liveIntranet is a String here while CreateMeetingInfoBean keeps live_intranet as an
             * int, so moving a value between the two beans needs a conversion.
             */
            private String liveIntranet;
            private String serverRecord;
            private String desktopSharing;
            private String handsUp;

            private String sortAudioPriority;
            private String musicMode;
            private String layoutTrim;
            private String layoutAutoAndFixed;
            private String syncMode;
            private String neutralVersion;
           private String liveChatAsk;
           private String reqHost;//申请主持人
           private String recordResolution;//录制分辨率
           private String audioNumber;//音频个数
           private String videoRenderMode;//视频画墙
            private String audioDump;//音频dump

            public String getFramerate() {
                return framerate;
            }

            public void setFramerate(String framerate) {
                this.framerate = framerate;
            }

            public String getShowMeetingInfo() {
                return showMeetingInfo;
            }

            public void setShowMeetingInfo(String showMeetingInfo) {
                this.showMeetingInfo = showMeetingInfo;
            }

            public String getVideoNumber() {
                return videoNumber;
            }

            public void setVideoNumber(String videoNumber) {
                this.videoNumber = videoNumber;
            }

            public String getLiveBroadcast() {
                return liveBroadcast;
            }

            public void setLiveBroadcast(String liveBroadcast) {
                this.liveBroadcast = liveBroadcast;
            }

            public String getVideoMode() {
                return videoMode;
            }

            public void setVideoMode(String videoMode) {
                this.videoMode = videoMode;
            }

            public String getNeutralVersion() {
                return neutralVersion;
            }

            public void setNeutralVersion(String neutralVersion) {
                this.neutralVersion = neutralVersion;
            }

            public String getHandsUp() {
                return handsUp;
            }

            public void setHandsUp(String handsUp) {
                this.handsUp = handsUp;
            }

            public String getMusicMode() {
                return musicMode;
            }

            public void setMusicMode(String musicMode) {
                this.musicMode = musicMode;
            }

            public String getSyncMode() {
                return syncMode;
            }

            public void setSyncMode(String syncMode) {
                this.syncMode = syncMode;
            }

            /**
             * audioDump, like the other fields with trailing notes, is an ordinary String that
             * reads null until its setter or a mapper fills it.
             */
            public String getAudioDump() {
                return audioDump;
            }

            public void setAudioDump(String audioDump) {
                this.audioDump = audioDump;
            }

            public String getReqHost() {
                return reqHost;
            }

            public void setReqHost(String reqHost) {
                this.reqHost = reqHost;
            }

            public String getMcChat() {
                return mcChat;
            }

            public void setMcChat(String mcChat) {
                this.mcChat = mcChat;
            }

            public String getAudioNumber() {
                return audioNumber;
            }

            public void setAudioNumber(String audioNumber) {
                this.audioNumber = audioNumber;
            }

            public String getSortAudioPriority() {
                return sortAudioPriority;
            }

            public void setSortAudioPriority(String sortAudioPriority) {
                this.sortAudioPriority = sortAudioPriority;
            }

            public String getMcVideo() {
                return mcVideo;
            }

            public void setMcVideo(String mcVideo) {
                this.mcVideo = mcVideo;
            }

            public String getMcAudio() {
                return mcAudio;
            }

            public void setMcAudio(String mcAudio) {
                this.mcAudio = mcAudio;
            }

            public String getRecordResolution() {
                return recordResolution;
            }

            public void setRecordResolution(String recordResolution) {
                this.recordResolution = recordResolution;
            }

            /**
             * The sample offers "recorded" or "composite"; the field keeps whichever string was
             * set, or null.
             */
            public String getFormat() {
                return format;
            }

            public void setFormat(String format) {
                this.format = format;
            }

            public String getLiveIntranet() {
                return liveIntranet;
            }

            public void setLiveIntranet(String liveIntranet) {
                this.liveIntranet = liveIntranet;
            }

            public String getLayoutAutoAndFixed() {
                return layoutAutoAndFixed;
            }

            public void setLayoutAutoAndFixed(String layoutAutoAndFixed) {
                this.layoutAutoAndFixed = layoutAutoAndFixed;
            }

            public String getVideoRenderMode() {
                return videoRenderMode;
            }

            public void setVideoRenderMode(String videoRenderMode) {
                this.videoRenderMode = videoRenderMode;
            }

            public String getLayoutTrim() {
                return layoutTrim;
            }

            public void setLayoutTrim(String layoutTrim) {
                this.layoutTrim = layoutTrim;
            }

            public String getMcWb() {
                return mcWb;
            }

            public void setMcWb(String mcWb) {
                this.mcWb = mcWb;
            }

            /**
             * clarity has no entry in the sample records above, so its possible values come only
             * from whatever sets it.
             */
            public String getClarity() {
                return clarity;
            }

            public void setClarity(String clarity) {
                this.clarity = clarity;
            }

            public String getLiveChatAsk() {
                return liveChatAsk;
            }

            public void setLiveChatAsk(String liveChatAsk) {
                this.liveChatAsk = liveChatAsk;
            }

            public String getWbNumber() {
                return wbNumber;
            }

            public void setWbNumber(String wbNumber) {
                this.wbNumber = wbNumber;
            }

            public String getDesktopSharing() {
                return desktopSharing;
            }

            public void setDesktopSharing(String desktopSharing) {
                this.desktopSharing = desktopSharing;
            }

            public String getServerRecord() {
                return serverRecord;
            }

            public void setServerRecord(String serverRecord) {
                this.serverRecord = serverRecord;
            }

            public String getChatSystem() {
                return chatSystem;
            }

            public void setChatSystem(String chatSystem) {
                this.chatSystem = chatSystem;
            }

            public String getDiscuss() {
                return discuss;
            }

            public void setDiscuss(String discuss) {
                this.discuss = discuss;
            }
        }

        /**
         * One CDN entry: the sample shows an alias, numeric id and suffix, while the two address
         * lists are additional and, like every object field here, null until set.
         */
        public static class CdnConfigBean implements Serializable {
            /**
             * alias : bdadfa123
             * id : 2
             * suffix : abc
             */

            private String alias;
            /**
             * An int, so an entry without an id reads as 0, the same as an explicit id of 0.
             */
            private int id;
            private String suffix;
            private List<String> hlsPullUrl;
            private List<String> rtmpPullUrl;

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getSuffix() {
                return suffix;
            }

            public void setSuffix(String suffix) {
                this.suffix = suffix;
            }

            /**
             * Returns the stored list itself, not a copy, so adding to it changes this entry;
             * callers that need an independent list must copy it.
             */
            public List<String> getHlsPullUrl() {
                return hlsPullUrl;
            }

            /**
             * Keeps the caller's list reference, so later changes the caller makes to that list
             * show through this entry, and for Java serialization that list object must itself be
             * serializable.
             */
            public void setHlsPullUrl(List<String> hlsPullUrl) {
                this.hlsPullUrl = hlsPullUrl;
            }

            /**
             * As with getHlsPullUrl, the returned list is the stored reference, and it is null
             * until setRtmpPullUrl runs.
             */
            public List<String> getRtmpPullUrl() {
                return rtmpPullUrl;
            }

            public void setRtmpPullUrl(List<String> rtmpPullUrl) {
                this.rtmpPullUrl = rtmpPullUrl;
            }
        }
    }
}
