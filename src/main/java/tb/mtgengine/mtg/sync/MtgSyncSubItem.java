/*
 * Describes one entry of a synced layout: a user id, source id, data type, full-screen flag and
 * slot position, with value equality over all five fields.
 */
package tb.mtgengine.mtg.sync;

public class MtgSyncSubItem {

    /** //对应用户ID  */
    public int uid;
    /** //用户源ID  */
    public String sourceID;
    /** //用户数据类型  */
    public int dataType;
    /** //该用户内容是否为全屏显示  */
    public boolean fullScreen;
    /** //对应子位置 */
    public byte pos;


    public MtgSyncSubItem() {
        clear();
    }

    /**
     * Resets every field, and sourceID goes to null rather than an empty string.
     */
    public void clear() {
        uid = 0;
        sourceID = null;
        dataType = 0;
        fullScreen = false;
        pos = 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MtgSyncSubItem that = (MtgSyncSubItem) o;

        if (uid != that.uid) return false;
        if (dataType != that.dataType) return false;
        if (fullScreen != that.fullScreen) return false;
        if (pos != that.pos) return false;
        // Null-safe compare: two null sourceIDs are equal, while null against non-null is not.
        return sourceID != null ? sourceID.equals(that.sourceID) : that.sourceID == null;

    }

    @Override
    public int hashCode() {
        // pos is left out of the hash, so items differing only by slot share a hash while still
        // comparing unequal.
        int result = uid;
        result = 31 * result + (sourceID != null ? sourceID.hashCode() : 0);
        result = 31 * result + dataType;
        result = 31 * result + (fullScreen ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MtgSyncSubItem{" +
                "uid=" + uid +
                ", sourceID='" + sourceID + '\'' +
                ", dataType=" + dataType +
                ", fullScreen=" + fullScreen +
                ", pos=" + pos +
                '}';
    }
}
