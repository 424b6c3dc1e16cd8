/*
 * Value object pairing a master uid with a controlled uid, compared by both fields so it can serve
 * as a key in hash-based collections.
 */
package tb.mtguiengine.mtgui.module.ant.screenshare;

import java.util.Objects;

class ScreenShareControlSession {
    private int uidMaster;
    private int uidControlled;

    public ScreenShareControlSession(int master, int controlled) {
        this.uidMaster = master;
        this.uidControlled = controlled;
    }

    public int getUidMaster() {
        return uidMaster;
    }

    public void setUidMaster(int uidMaster) {
        this.uidMaster = uidMaster;
    }

    public int getUidControlled() {
        return uidControlled;
    }

    public void setUidControlled(int uidControlled) {
        this.uidControlled = uidControlled;
    }

    /**
     * Order matters: (5, 7) and (7, 5) are different sessions because each field is compared with
     * its own counterpart.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) { return true; }
        if (!(obj instanceof ScreenShareControlSession)) { return false; }
        ScreenShareControlSession that = (ScreenShareControlSession)obj;
        return uidMaster == that.uidMaster && uidControlled == that.uidControlled;
    }

    /**
     * Built from the same two fields equals uses, so equal sessions hash alike; changing either
     * field through a setter while the object sits in a HashSet or HashMap changes its hash and
     * strands it there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(uidMaster, uidControlled);
    }
}
