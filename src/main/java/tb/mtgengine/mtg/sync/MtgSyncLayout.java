/*
 * Describes one layout as a layout id, a fixed flag and an ordered list of MtgSyncSubItem entries,
 * with value equality over all three fields.
 */
package tb.mtgengine.mtg.sync;

import java.util.ArrayList;

public class MtgSyncLayout {

    public ArrayList<MtgSyncSubItem> vctSyncSubItem;    /** 布局对应用户  */
    public int layout;/** //布局id，取值为MtgSyncLayoutType 中定义 */
    public boolean bLayoutFixed;/** //布局是否固定，true表示固定（双屏），false表示非固定 */

    public MtgSyncLayout() {
        vctSyncSubItem = new ArrayList<MtgSyncSubItem>();
        // The list must exist before clear() runs, since clear() empties it.
        clear();

    }

    public void clear() {
        layout = 0;
        bLayoutFixed = false;
        vctSyncSubItem.clear();;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MtgSyncLayout that = (MtgSyncLayout) o;

        if (layout != that.layout) return false;
        if (bLayoutFixed != that.bLayoutFixed) return false;
        // List equality is order-sensitive and compares each MtgSyncSubItem through its own
        // equals.
        return vctSyncSubItem.equals(that.vctSyncSubItem);

    }

    @Override
    public int hashCode() {
        // bLayoutFixed is left out of the hash, so layouts differing only in that flag share a
        // hash while still comparing unequal.
        int result = vctSyncSubItem.hashCode();
        result = 31 * result + layout;
        return result;
    }

    @Override
    public String toString() {
        return "MtgSyncLayout{" +
                "vctSyncSubItem=" + vctSyncSubItem +
                ", layout=" + layout +
                ", bLayoutFixed=" + bLayoutFixed +
                '}';
    }

}
