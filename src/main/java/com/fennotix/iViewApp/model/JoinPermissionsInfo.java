/*
 * Models the data handed to one participant for entering a meeting as a tree of mutable objects.
 * The outer object holds user, password, link and numeric values. One MeetingTokenBean holds
 * session values, one PermissionsBean holds feature settings, and a list of CdnConfigBean entries
 * holds address lists. Every method is a one-line getter or setter with no validation, defaults or
 * derived values, so callers fill the tree through setters and read it back through getters in any
 * order. Each class declares Serializable, so the tree can go through Java object serialization
 * when every value it holds is serializable.
 */
package com.fennotix.iViewApp.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class structure. Adding,
 * removing or retyping a field or a non-private method changes that value, and a stream written
 * before the change then fails to read with InvalidClassException. Each nested class follows the
 * same rule on its own.
 */
public class JoinPermissionsInfo implements Serializable {

    /**
     * String fields such as this one stay null until their setter runs, and each getter passes
     * that null straight back, so callers need a null check before using the text. An empty string
     * is stored as given and stays distinct from null.
     */
    private String hostPwd;
    /**
     * int fields start at 0 and there is no separate "unset" marker, so a new instance reports
     * getDuration() as 0 and getMeetingId() as 0, the same as after an explicit setDuration(0).
     */
    private int duration;
    private String userName;
    private String userId;
    private String displayName;
    private String hostDisplayName;
    private String language;
    private String meetingPwd;
    /**
     * Stored by reference: setMeetingToken keeps the object it is given and getMeetingToken
     * returns that same object, so edits through either reference are seen by both. Until set it
     * is null, and a chain such as getMeetingToken().getPermissions() then throws
     * NullPointerException.
     */
    private MeetingTokenBean meetingToken;
    private String clientUpdate;
    private String logoUrl;
    private String logoTitle;
    private String joinMeetingUrl;
    private String liveUrl;
    private String livePwd;
    private int meetingId;
    private int chatAskId;
    private int mcChatId;
    /**
     * Kept as raw ints with no named constants or range check, so any int, negatives included, is
     * stored; whatever code reads them decides what each number means.
     */
    private int meetingPrivacy;
    private int meetingStartRule;

    /**
     * Each getter and setter touches exactly its own field and no other, so for example setUserId
     * leaves userName and displayName unchanged; keeping related fields consistent is up to the
     * caller.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClientUpdate() {
        return clientUpdate;
    }

    public void setClientUpdate(String clientUpdate) {
        this.clientUpdate = clientUpdate;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLogoTitle() {
        return logoTitle;
    }

    public void setLogoTitle(String logoTitle) {
        this.logoTitle = logoTitle;
    }

    public String getJoinMeetingUrl() {
        return joinMeetingUrl;
    }

    public void setJoinMeetingUrl(String joinMeetingUrl) {
        this.joinMeetingUrl = joinMeetingUrl;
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

    public int getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(int meetingId) {
        this.meetingId = meetingId;
    }

    public int getChatAskId() {
        return chatAskId;
    }

    public void setChatAskId(int chatAskId) {
        this.chatAskId = chatAskId;
    }

    public int getMcChatId() {
        return mcChatId;
    }

    public void setMcChatId(int mcChatId) {
        this.mcChatId = mcChatId;
    }

    public String getHostPwd() {
        return hostPwd;
    }

    public void setHostPwd(String hostPwd) {
        this.hostPwd = hostPwd;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getHostDisplayName() {
        return hostDisplayName;
    }

    public void setHostDisplayName(String hostDisplayName) {
        this.hostDisplayName = hostDisplayName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMeetingPwd() {
        return meetingPwd;
    }

    public void setMeetingPwd(String meetingPwd) {
        this.meetingPwd = meetingPwd;
    }

    /**
     * Returns the live nested object, not a copy, and returns null when no token was set.
     */
    public MeetingTokenBean getMeetingToken() {
        return meetingToken;
    }

    /**
     * Accepts null, which clears the token; the previously held token object itself is not
     * altered.
     */
    public void setMeetingToken(MeetingTokenBean meetingToken) {
        this.meetingToken = meetingToken;
    }

    public int getMeetingPrivacy() {
        return meetingPrivacy;
    }

    public void setMeetingPrivacy(int meetingPrivacy) {
        this.meetingPrivacy = meetingPrivacy;
    }

    public int getMeetingStartRule() {
        return meetingStartRule;
    }

    public void setMeetingStartRule(int meetingStartRule) {
        this.meetingStartRule = meetingStartRule;
    }

    /**
     * Nested data for one meeting session. Like the outer class, it declares Serializable
     * itself.
     */
    public static class MeetingTokenBean implements Serializable {

        private String meetingKey;
        private String meetingTopic;
        /**
         * isHost, userType, meetingType, openAudio and openVideo are ints rather than booleans, so
         * any number is stored unchanged. Because the type is int, the getter uses the get prefix,
         * and JavaBeans introspection reports an int property named isHost, not a boolean one.
         */
        private int isHost;
        private int userType;
        private int meetingType;
        private int openAudio;
        private int openVideo;
        /**
         * Null until setPermissions runs; like the token above, the permissions object is shared
         * by reference between this bean and whoever set or fetched it.
         */
        private PermissionsBean permissions;
        private String sccUrl;
        /**
         * Kept as the text it was given; nothing here parses it or checks its format.
         */
        private String meetingStartTime;
        /**
         * Declared as the List interface, which is not itself Serializable. Serializing this bean
         * therefore succeeds only when the list object actually stored is serializable (an
         * ArrayList is), and so is each element; CdnConfigBean declares Serializable.
         */
        private List<CdnConfigBean> cdnConfig;

        public String getMeetingKey() {
            return meetingKey;
        }

        public void setMeetingKey(String meetingKey) {
            this.meetingKey = meetingKey;
        }

        public String getSccUrl() {
            return sccUrl;
        }

        public void setSccUrl(String sccUrl) {
            this.sccUrl = sccUrl;
        }

        public String getMeetingTopic() {
            return meetingTopic;
        }

        public void setMeetingTopic(String meetingTopic) {
            this.meetingTopic = meetingTopic;
        }

        public int getIsHost() {
            return isHost;
        }

        public void setIsHost(int isHost) {
            this.isHost = isHost;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public int getMeetingType() {
            return meetingType;
        }

        public void setMeetingType(int meetingType) {
            this.meetingType = meetingType;
        }

        public int getOpenAudio() {
            return openAudio;
        }

        public void setOpenAudio(int openAudio) {
            this.openAudio = openAudio;
        }

        public int getOpenVideo() {
            return openVideo;
        }

        public void setOpenVideo(int openVideo) {
            this.openVideo = openVideo;
        }

        public PermissionsBean getPermissions() {
            return permissions;
        }

        public void setPermissions(PermissionsBean permissions) {
            this.permissions = permissions;
        }

        public String getMeetingStartTime() {
            return meetingStartTime;
        }

        public void setMeetingStartTime(String meetingStartTime) {
            this.meetingStartTime = meetingStartTime;
        }

        /**
         * Returns the stored list itself, so adding or removing entries through the result changes
         * this bean. It is null when never set, and an empty list is kept as empty rather than
         * turned into null.
         */
        public List<CdnConfigBean> getCdnConfig() {
            return cdnConfig;
        }

        /**
         * Keeps the caller's list reference, so later changes the caller makes to that list also
         * show up through getCdnConfig.
         */
        public void setCdnConfig(List<CdnConfigBean> cdnConfig) {
            this.cdnConfig = cdnConfig;
        }

        /**
         * Static inside a static class, so it needs no enclosing instance and can be created
         * directly with new JoinPermissionsInfo.MeetingTokenBean.PermissionsBean(). Serializing it
         * writes none of the outer objects.
         */
        public static class PermissionsBean implements Serializable {
            /**
             * These accessors come before the field declarations; Java lets methods use fields
             * declared anywhere in the class body, so the order has no effect.
             */
            public String getClientRecord() {
                return clientRecord;
            }

            public void setClientRecord(String clientRecord) {
                this.clientRecord = clientRecord;
            }

            /**
             * All settings except liveBroadcast are Strings, even ones whose names read like
             * counts, such as videoNumber, audioNumber and wbNumber. Nothing here parses them, so
             * "2", " 2" and "" are stored and returned exactly as given, and any numeric
             * comparison is left to the caller.
             */
            private String clientRecord;
            private String serverRecord;
            private String sortAudioPriority;
            private String videoRenderMode;
            private String syncMode;
            private String handsUp;
            private String reqHost;
            private String videoMode;
            private String showMeetingInfo;
            private String desktopSharing;
            private String clarity;
            private String videoNumber;
            private String mcVideo;
            private String audioNumber;
            private String mcAudio;
            private String chatSystem;
            private String recordResolution;
            private String liveIntranet;
            private String liveChatAsk;
            private String discuss;
            private String wbNumber;
            private String mcWb;
            private String mcChat;
            private String layoutAutoAndFixed;
            private String neutralVersion;
            private String musicMode;
            /**
             * The only int in this group, so when unset it reads 0 while each neighbouring String
             * reads null.
             */
            private int liveBroadcast;
            private String format;
            private String framerate;
            private String audioDump;
            private String layoutTrim;
            private String meetingShare;

            public String getMeetingShare() {
                return meetingShare;
            }

            public void setMeetingShare(String meetingShare) {
                this.meetingShare = meetingShare;
            }

            public String getChatSystem() {
                return chatSystem;
            }

            public void setChatSystem(String chatSystem) {
                this.chatSystem = chatSystem;
            }

            public String getNeutralVersion() {
                return neutralVersion;
            }

            public void setNeutralVersion(String neutralVersion) {
                this.neutralVersion = neutralVersion;
            }

            public String getLiveIntranet() {
                return liveIntranet;
            }

            public void setLiveIntranet(String liveIntranet) {
                this.liveIntranet = liveIntranet;
            }

            public String getLiveChatAsk() {
                return liveChatAsk;
            }

            public void setLiveChatAsk(String liveChatAsk) {
                this.liveChatAsk = liveChatAsk;
            }

            public String getDiscuss() {
                return discuss;
            }

            public void setDiscuss(String discuss) {
                this.discuss = discuss;
            }

            public String getWbNumber() {
                return wbNumber;
            }

            public void setWbNumber(String wbNumber) {
                this.wbNumber = wbNumber;
            }

            public String getMcWb() {
                return mcWb;
            }

            public void setMcWb(String mcWb) {
                this.mcWb = mcWb;
            }

            public String getMcChat() {
                return mcChat;
            }

            public void setMcChat(String mcChat) {
                this.mcChat = mcChat;
            }

            public String getLayoutAutoAndFixed() {
                return layoutAutoAndFixed;
            }

            public void setLayoutAutoAndFixed(String layoutAutoAndFixed) {
                this.layoutAutoAndFixed = layoutAutoAndFixed;
            }

            public String getMusicMode() {
                return musicMode;
            }

            public void setMusicMode(String musicMode) {
                this.musicMode = musicMode;
            }

            /**
             * Returns a primitive, so unlike the String getters in this class it never returns
             * null.
             */
            public int getLiveBroadcast() {
                return liveBroadcast;
            }

            public void setLiveBroadcast(int liveBroadcast) {
                this.liveBroadcast = liveBroadcast;
            }

            public String getFormat() {
                return format;
            }

            public void setFormat(String format) {
                this.format = format;
            }

            public String getFramerate() {
                return framerate;
            }

            public void setFramerate(String framerate) {
                this.framerate = framerate;
            }

            public String getRecordResolution() {
                return recordResolution;
            }

            /**
             * Like the other setters here, it stores the value without trimming or checking it, so
             * two settings that differ only by case or spacing stay different.
             */
            public void setRecordResolution(String recordResolution) {
                this.recordResolution = recordResolution;
            }

            public String getServerRecord() {
                return serverRecord;
            }

            public void setServerRecord(String serverRecord) {
                this.serverRecord = serverRecord;
            }

            public String getAudioDump() {
                return audioDump;
            }

            public void setAudioDump(String audioDump) {
                this.audioDump = audioDump;
            }

            public String getLayoutTrim() {
                return layoutTrim;
            }

            public void setLayoutTrim(String layoutTrim) {
                this.layoutTrim = layoutTrim;
            }

            public String getSortAudioPriority() {
                return sortAudioPriority;
            }

            public void setSortAudioPriority(String sortAudioPriority) {
                this.sortAudioPriority = sortAudioPriority;
            }

            public String getVideoRenderMode() {
                return videoRenderMode;
            }

            public void setVideoRenderMode(String videoRenderMode) {
                this.videoRenderMode = videoRenderMode;
            }

            public String getSyncMode() {
                return syncMode;
            }

            public void setSyncMode(String syncMode) {
                this.syncMode = syncMode;
            }

            public String getHandsUp() {
                return handsUp;
            }

            public void setHandsUp(String handsUp) {
                this.handsUp = handsUp;
            }

            public String getReqHost() {
                return reqHost;
            }

            public void setReqHost(String reqHost) {
                this.reqHost = reqHost;
            }

            public String getVideoMode() {
                return videoMode;
            }

            public void setVideoMode(String videoMode) {
                this.videoMode = videoMode;
            }

            public String getShowMeetingInfo() {
                return showMeetingInfo;
            }

            public void setShowMeetingInfo(String showMeetingInfo) {
                this.showMeetingInfo = showMeetingInfo;
            }

            public String getDesktopSharing() {
                return desktopSharing;
            }

            public void setDesktopSharing(String desktopSharing) {
                this.desktopSharing = desktopSharing;
            }

            public String getClarity() {
                return clarity;
            }

            public void setClarity(String clarity) {
                this.clarity = clarity;
            }

            public String getVideoNumber() {
                return videoNumber;
            }

            public void setVideoNumber(String videoNumber) {
                this.videoNumber = videoNumber;
            }

            public String getMcVideo() {
                return mcVideo;
            }

            public void setMcVideo(String mcVideo) {
                this.mcVideo = mcVideo;
            }

            public String getAudioNumber() {
                return audioNumber;
            }

            public void setAudioNumber(String audioNumber) {
                this.audioNumber = audioNumber;
            }

            public String getMcAudio() {
                return mcAudio;
            }

            public void setMcAudio(String mcAudio) {
                this.mcAudio = mcAudio;
            }
        }

        /**
         * One element of the cdnConfig list: an int id, two Strings and two lists of strings.
         * Nothing here keeps id unique across the list, so two entries with the same id can
         * coexist.
         */
        public static class CdnConfigBean implements Serializable {

            private int id;
            private String alias;
            private String suffix;
            /**
             * Both lists are held by reference and stay null until set; for serialization the
             * stored list objects must be serializable, and their String elements are.
             */
            private List<String> rtmpPullUrl;
            private List<String> hlsPullUrl;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public String getSuffix() {
                return suffix;
            }

            public void setSuffix(String suffix) {
                this.suffix = suffix;
            }

            public List<String> getRtmpPullUrl() {
                return rtmpPullUrl;
            }

            public void setRtmpPullUrl(List<String> rtmpPullUrl) {
                this.rtmpPullUrl = rtmpPullUrl;
            }

            public List<String> getHlsPullUrl() {
                return hlsPullUrl;
            }

            /**
             * Keeps the caller's reference, and null clears the list. rtmpPullUrl and hlsPullUrl
             * are independent, so one can be set while the other stays null.
             */
            public void setHlsPullUrl(List<String> hlsPullUrl) {
                this.hlsPullUrl = hlsPullUrl;
            }
        }
    }
}
