/*
 * Holds one participant's state as plain public fields, much of it packed into int bit flags:
 * permission and reqPermission carry user-level permission bits, status carries device and state
 * bits, and vctVideoInfo holds one MtgUserVideo per video source. The single-bit queries decode
 * these flags directly, while every video query defers to the entries of vctVideoInfo and scans
 * them in list order. clear() resets the record so an instance can be reused. equals and hashCode
 * use the same ten fields, so userType, handUpTime and bIsHandUp never affect equality or hashing.
 */
package tb.mtguiengine.mtgui.model;

import java.util.ArrayList;

public class MtgUser {
    public int uid;
    public String displayName;
    public String userName;
    public byte weight;
    public int status;
    public int reqPermission;
    public int permission;
    public byte clientType;
    /**
     * Created eagerly, so a fresh user has an empty list rather than null; field initializers run
     * before the constructor body, which lets clear() call clear() on it safely.
     */
    public ArrayList<MtgUserVideo> vctVideoInfo = new ArrayList<>();
    public int operated;
    public long handUpTime;
    public byte userType;
    /**
     * Stored separately from status bit 7, which isHandUp() reads, so the two can disagree.
     */
    public boolean bIsHandUp;

    public MtgUser() {
        clear();
    }

    /**
     * Empties vctVideoInfo in place instead of replacing it, so any caller still holding the list
     * from getVctVideoInfo sees it emptied too; bIsHandUp is left as it is.
     */
    public void clear() {
        uid = 0;
        displayName = null;
        userName = null;
        weight = 0;
        status = 0;
        reqPermission = 0;
        permission = 0;
        clientType = 0;
        operated = 0;
        vctVideoInfo.clear();
        userType = 0;
        handUpTime = 0;

    }

    /**
     * Each permission query tests one bit of permission. For example, permission = 17 (binary
     * 10001) gives audio (bit 0) and screen share (bit 4) true, and annotation (bit 2) and
     * whiteboard (bit 3) false.
     */
    public final boolean hasPermissionScreenShare() {
        return (permission & (1 << 4)) != 0;
    }

    public final boolean hasPermissionWhiteBoard() {
        return (permission & (1 << 3)) != 0;
    }

    public final boolean hasPermissionAudio() {
        return (permission & 1) != 0;
    }

    public final boolean hasPermissionAnnotation() {
        return (permission & (1 << 2)) != 0;
    }

    /**
     * Video permission is not read from this user's permission field; it is true as soon as any
     * one video source has its own bit 1 set, and false for an empty list.
     */
    public final boolean hasPermissionVideo() {
        for (MtgUserVideo video : vctVideoInfo) {
            if (video.hasPermissionVideo()) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasReqPermissionAudio() {
        return (reqPermission & 1) != 0;
    }

    public final boolean hasReqPermissionAnnotation() {
        return (reqPermission & (1 << 2)) != 0;
    }

    /**
     * Like hasPermissionVideo, this scans per-source reqPermission values and returns false when
     * no sources are listed.
     */
    public final boolean hasReqPermissionVideo() {
        for (MtgUserVideo video : vctVideoInfo) {
            if (video.hasReqPermissionVideo()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Status queries test single bits of status. For example, status = 404 (bits 2, 4, 7 and 8)
     * makes hasAudioDevice, isAudioEnabled, isHandUp and isAppEnterBackGround true, while
     * hasSpeakerDevice (bit 6, value 64) is false.
     */
    public final boolean hasAudioDevice() {
        return (status & (1 << 2)) != 0;
    }

    public final boolean hasSpeakerDevice() {
        return (status & (1 << 6)) != 0;
    }

    /**
     * Having a video device means only that at least one video source entry exists, whatever its
     * status bits.
     */
    public final boolean hasVideoDevice() {
        return vctVideoInfo.size() > 0;
    }

    /**
     * Keeps scanning after a source whose id matches but whose bit 3 is clear, so a later entry
     * with the same id can still make this true.
     */
    public final boolean hasVideo(String sourceId) {
        for (MtgUserVideo video : vctVideoInfo) {
            if (video.getSourceID().equals(sourceId) && video.hasVideo()) {
                return true;
            }
        }
        return false;
    }

    public final boolean isAudioEnabled() {
        return (status & (1 << 4)) != 0;
    }

    /**
     * True if any source, whatever its id, has status bit 5 set.
     */
    public final boolean hasVideoEnable() {
        for (MtgUserVideo video : vctVideoInfo) {
            if (video.isVideoEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike hasVideo, this stops at the first entry whose id matches and returns that entry's bit
     * 5, so a duplicate id later in the list is never consulted.
     */
    public final boolean isVideoEnabled(String sourceId) {
        for (MtgUserVideo video : vctVideoInfo) {
            if (video.getSourceID().equals(sourceId)) {
                return (video.getStatus() & (1 << 5)) != 0;
            }
        }
        return false;
    }

    public boolean isAppEnterBackGround(){
        return (status & (1 << 8)) != 0;
    }

    /**
     * Returns the live list entry, not a copy, so changes to it show up in this user; returns null
     * when no id matches.
     */
    public MtgUserVideo getVideoInfoBySourceId(String sourceId) {
        for (MtgUserVideo video : vctVideoInfo) {
            if (video.getSourceID().equals(sourceId)) {
                return video;
            }
        }
        return null;
    }

    public final boolean isHandUp() {
        return (status & (1 << 7)) != 0;
    }

    /**
     * Compares the primitive fields first, then the names and the video list with null-tolerant
     * equality. List equality is element-by-element through MtgUserVideo.equals, in order, so the
     * same sources in a different order make two users unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MtgUser mtgUser = (MtgUser) o;

        if (uid != mtgUser.uid) return false;
        if (weight != mtgUser.weight) return false;
        if (status != mtgUser.status) return false;
        if (reqPermission != mtgUser.reqPermission) return false;
        if (permission != mtgUser.permission) return false;
        if (clientType != mtgUser.clientType) return false;
        if (operated != mtgUser.operated) return false;
        if (displayName != null ? !displayName.equals(mtgUser.displayName) : mtgUser.displayName != null)
            return false;
        if (userName != null ? !userName.equals(mtgUser.userName) : mtgUser.userName != null)
            return false;
        return !(vctVideoInfo != null ? !vctVideoInfo.equals(mtgUser.vctVideoInfo) : mtgUser.vctVideoInfo != null);

    }

    /**
     * Folds the same ten fields as equals with multiplier 31 in a fixed order; int arithmetic
     * wraps on overflow. An empty list contributes 1 rather than 0, and the byte fields are
     * sign-extended, so weight = -1 contributes -1.
     */
    @Override
    public int hashCode() {
        int result = uid;
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        result = 31 * result + (int) weight;
        result = 31 * result + status;
        result = 31 * result + reqPermission;
        result = 31 * result + permission;
        result = 31 * result + (int) clientType;
        result = 31 * result + (vctVideoInfo != null ? vctVideoInfo.hashCode() : 0);
        result = 31 * result + operated;
        return result;
    }

    @Override
    public String toString() {
        return "MtgUser{" +
                "uid=" + uid +
                ", displayName='" + displayName + '\'' +
                ", userName='" + userName + '\'' +
                ", weight=" + weight +
                ", status=" + status +
                ", reqPermission=" + reqPermission +
                ", permission=" + permission +
                ", clientType=" + clientType +
                ", vctVideoInfo=" + vctVideoInfo +
                ", operated=" + operated +
                ", handUpTime=" + handUpTime +
                '}';
    }

    public int getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUserName() {
        return userName;
    }

    public byte getWeight() {
        return weight;
    }

    public int getStatus() {
        return status;
    }

    public int getReqPermission() {
        return reqPermission;
    }

    public int getPermission() {
        return permission;
    }

    public byte getClientType() {
        return clientType;
    }

    /**
     * Hands out the internal list itself, so adding or removing entries through it changes this
     * user's video queries directly.
     */
    public ArrayList<MtgUserVideo> getVctVideoInfo() {
        return vctVideoInfo;
    }

    public int getOperated() {
        return operated;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWeight(byte weight) {
        this.weight = weight;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setReqPermission(int reqPermission) {
        this.reqPermission = reqPermission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setClientType(byte clientType) {
        this.clientType = clientType;
    }

    /**
     * Replaces the list reference rather than copying entries; equals and hashCode accept a null
     * list.
     */
    public void setVctVideoInfo(ArrayList<MtgUserVideo> vctVideoInfo) {
        this.vctVideoInfo = vctVideoInfo;
    }

    public void setOperated(int operated) {
        this.operated = operated;
    }

    public void setUserType(byte userType) {
        this.userType = userType;
    }


    /**
     * userType is compared against the exact values 3 and 2; any other value makes both this and
     * isAssister false.
     */
    public boolean isLiveUser() {
        return userType == 3;
    }

    public boolean isAssister() {
        return userType == 2;
    }

    public long getHandUpTime() {
        return handUpTime;
    }

    public void setHandUpTime(long handUpTime) {
        this.handUpTime = handUpTime;
    }
}
