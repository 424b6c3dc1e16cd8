/*
 * Records one video source of a user: its identity (uid, sourceID, sourceName) plus status,
 * permission and reqPermission int bit flags, read through single-bit queries. MtgUser keeps a
 * list of these and builds its own video answers by scanning it, matching entries on sourceID.
 * clear() resets every field so an instance can be reused. equals and hashCode cover all eight
 * fields, which makes list comparison in MtgUser exact.
 */
package tb.mtguiengine.mtgui.model;

public class MtgUserVideo {
    public int uid;
    public String sourceID;
    public String sourceName;
    public int status;
    public int permission;
    public int reqPermission;
    public int videoProfile;
    public int operated;

    public int getUid() {
        return uid;
    }

    public String getSourceID() {
        return sourceID;
    }

    public String getSourceName() {
        return sourceName;
    }

    public int getStatus() {
        return status;
    }

    public int getPermission() {
        return permission;
    }

    public int getReqPermission() {
        return reqPermission;
    }

    public int getVideoProfile() {
        return videoProfile;
    }

    public int getOperated() {
        return operated;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setSourceID(String sourceID) {
        this.sourceID = sourceID;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setReqPermission(int reqPermission) {
        this.reqPermission = reqPermission;
    }

    public void setVideoProfile(int videoProfile) {
        this.videoProfile = videoProfile;
    }

    public void setOperated(int operated) {
        this.operated = operated;
    }

    /**
     * Every field already has Java's default value at this point; calling clear() here keeps
     * construction and reset identical.
     */
    public MtgUserVideo() {

        clear();
    }

    public void clear() {
        uid = 0;
        sourceID = null;
        sourceName = null;
        status = 0;
        permission = 0;
        reqPermission = 0;
        videoProfile = 0;
        operated = 0;

    }

    /**
     * Each status query tests one bit. For example, status = 40 (binary 101000) makes hasVideo
     * (bit 3, value 8) and isVideoEnabled (bit 5, value 32) true, while
     * isVideoCloseWithPoolNetwork (bit 0) is false.
     */
    public boolean hasVideo() {
        return (status & (1 << 3)) != 0;
    }

    /**
     * MtgUser.isVideoEnabled(String) repeats this same bit 5 test inline on the matching entry.
     */
    public boolean isVideoEnabled() {
        return (status & (1 << 5)) != 0;
    }

    public boolean isVideoCloseWithPoolNetwork() {
        return (status & (1 << 0)) != 0;
    }


    /**
     * Tests bit 1 (value 2), the bit MtgUser.hasPermissionVideo relies on; the user-level
     * permission field uses other bits.
     */
    public boolean hasPermissionVideo() {
        return (permission & (1 << 1)) != 0;
    }

    /**
     * Same bit 1 test, but against reqPermission rather than permission.
     */
    public boolean hasReqPermissionVideo() {
        return (reqPermission & (1 << 1)) != 0;
    }

    /**
     * Checks the six int fields first and then the two strings with null-tolerant equality; two
     * entries with null sourceID and null sourceName compare equal on those fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MtgUserVideo that = (MtgUserVideo) o;

        if (uid != that.uid) return false;
        if (status != that.status) return false;
        if (permission != that.permission) return false;
        if (reqPermission != that.reqPermission) return false;
        if (videoProfile != that.videoProfile) return false;
        if (operated != that.operated) return false;
        if (sourceID != null ? !sourceID.equals(that.sourceID) : that.sourceID != null)
            return false;
        return !(sourceName != null ? !sourceName.equals(that.sourceName) : that.sourceName != null);

    }

    /**
     * Multiplies by 31 per field in declaration order, so the value wraps on int overflow. With
     * everything zero or null it is 0, and equal objects always produce equal codes because both
     * methods use the same fields.
     */
    @Override
    public int hashCode() {
        int result = uid;
        result = 31 * result + (sourceID != null ? sourceID.hashCode() : 0);
        result = 31 * result + (sourceName != null ? sourceName.hashCode() : 0);
        result = 31 * result + status;
        result = 31 * result + permission;
        result = 31 * result + reqPermission;
        result = 31 * result + videoProfile;
        result = 31 * result + operated;
        return result;
    }



    @Override
    public String toString() {
        return "MtgUserVideo{" +
                "uid=" + uid +
                ", sourceID='" + sourceID + '\'' +
                ", sourceName='" + sourceName + '\'' +
                ", status=" + status +
                ", permission=" + permission +
                ", reqPermission=" + reqPermission +
                ", videoProfile=" + videoProfile +
                ", operated=" + operated +
                '}';
    }
}
