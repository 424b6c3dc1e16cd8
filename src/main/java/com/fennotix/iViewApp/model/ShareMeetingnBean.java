/*
 * Holds the data for sharing or joining one meeting as a three-level tree of plain mutable
 * objects. The outer bean keeps meeting-wide values and one MeetingTokenBean, which in turn keeps
 * one PermissionsBean. No method computes, validates or converts anything: every getter returns
 * its field as stored and every setter overwrites it. A caller, or a bean-property mapper,
 * therefore fills the tree by calling setters from the top down and reads it back the same way.
 * Each class has only the implicit no-argument constructor, so a fresh instance has null
 * references and zero ints until set.
 */
package com.fennotix.iViewApp.model;

/**
 * Unlike SiteInfo in the same package, this class does not implement Serializable, so a tree built
 * from it cannot be written with Java object serialization as it stands.
 */
public class ShareMeetingnBean {

    private String copyright;
    private String displayName;
    /**
     * Stays null until setMeetingToken is called, and nothing here creates the nested objects.
     * Code that reads getMeetingToken().getPermissions() must therefore handle null at either
     * level.
     */
    private MeetingTokenBean meetingToken;
    private String hostPwd;
    /**
     * meetingId, duration and meetingPrivacy are primitive ints. A value that was never set reads
     * as 0 rather than null and cannot be told apart from an explicit 0.
     */
    private int meetingId;
    private String language;
    private String userName;
    private String logoUrl;
    /**
     * Declared int here, whereas SiteInfo keeps duration as a long with a default of 1800. Copying
     * from SiteInfo into this field needs a narrowing cast: 1800 survives it, but a long beyond
     * the int range would wrap.
     */
    private int duration;
    private String clientUpdate;
    private String themesUrl;
    private String logoTitle;
    private String hostDisplayName;
    private String meetingPwd;
    private int meetingPrivacy;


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
     * Returns the same MeetingTokenBean object that was set, not a copy. Changes made through the
     * returned object are seen by this bean and by every other holder of that reference.
     */
    public MeetingTokenBean getMeetingToken() {
        return meetingToken;
    }

    /**
     * Stores the reference as given; passing null detaches the token, and with it the permissions,
     * from this bean.
     */
    public void setMeetingToken(MeetingTokenBean meetingToken) {
        this.meetingToken = meetingToken;
    }

    public String getHostPwd() {
        return hostPwd;
    }

    public void setHostPwd(String hostPwd) {
        this.hostPwd = hostPwd;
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
     * Static nested class, so it can be created on its own with new
     * ShareMeetingnBean.MeetingTokenBean() and needs no outer instance. That is also what lets
     * reflective mappers instantiate it directly.
     */
    public static class MeetingTokenBean {

        private String cdnConfig;
        /**
         * An int, not a boolean, and nothing here limits it to 0 or 1. Its JavaBeans property is
         * named isHost through getIsHost and setIsHost.
         */
        private int isHost;
        private String meetingKey;
        /**
         * Kept as raw text; this class does no date parsing, so any format check falls to whoever
         * reads the value.
         */
        private String meetingStartTime;
        private String meetingTopic;
        private int meetingType;
        /**
         * Null until setPermissions is called, like meetingToken in the outer class.
         */
        private PermissionsBean permissions;
        private String sccUrl;

        public int getIsHost() {
            return isHost;
        }

        public void setIsHost(int isHost) {
            this.isHost = isHost;
        }

        public String getCdnConfig() {
            return cdnConfig;
        }

        public void setCdnConfig(String cdnConfig) {
            this.cdnConfig = cdnConfig;
        }

        public String getSccUrl() {
            return sccUrl;
        }

        public void setSccUrl(String sccUrl) {
            this.sccUrl = sccUrl;
        }

        public String getMeetingStartTime() {
            return meetingStartTime;
        }

        public void setMeetingStartTime(String meetingStartTime) {
            this.meetingStartTime = meetingStartTime;
        }

        /**
         * Returns the shared PermissionsBean reference, so edits made through it change the
         * permissions this token reports.
         */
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

        /**
         * Any int is stored; no set of allowed meeting types is enforced here.
         */
        public int getMeetingType() {
            return meetingType;
        }

        public void setMeetingType(int meetingType) {
            this.meetingType = meetingType;
        }


        /**
         * Also static, so it can be created without either enclosing instance. All thirty fields
         * are Strings, so every value is kept as text. Any conversion, such as Integer.parseInt,
         * is left to the caller, which must also handle null and unparsable text.
         */
        public static class PermissionsBean {

            private String audioDump;
            private String audioNumber;
            private String chatSystem;
            private String clarity;
            private String desktopSharing;
            private String discuss;
            private String format;
            private String framerate;
            private String handsUp;
            private String layoutAutoAndFixed;
            private String layoutTrim;
            private String liveBroadcast;
            private String liveChatAsk;
            private String liveIntranet;
            private String mcAudio;
            private String mcChat;
            private String mcVideo;
            private String mcWb;
            private String musicMode;
            private String neutralVersion;
            private String recordResolution;
            private String reqHost;
            private String serverRecord;
            private String showMeetingInfo;
            private String sortAudioPriority;
            private String syncMode;
            private String videoMode;
            private String videoNumber;
            private String videoRenderMode;
            private String wbNumber;

            /**
             * The accessors are listed in a different order from the fields. Each field still has
             * exactly one getter and one setter, and none of them trims, validates or defaults the
             * value.
             */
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

            /**
             * An empty string and null stay distinct here, since each setter stores exactly what
             * it receives.
             */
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

            public String getDesktopSharing() {
                return desktopSharing;
            }

            public void setDesktopSharing(String desktopSharing) {
                this.desktopSharing = desktopSharing;
            }

            public String getWbNumber() {
                return wbNumber;
            }

            public void setWbNumber(String wbNumber) {
                this.wbNumber = wbNumber;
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

            /**
             * Last accessor pair of the tree. A new permission needs a String field plus a
             * matching getX/setX pair, because bean-property mappers find values by those method
             * names.
             */
            public void setDiscuss(String discuss) {
                this.discuss = discuss;
            }
        }
    }
}
