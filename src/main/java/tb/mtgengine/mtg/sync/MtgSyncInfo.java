/*
 * Holds a module byte, page and doc IDs, and a display rectangle; showRc starts null.
 */
package tb.mtgengine.mtg.sync;

import android.graphics.Rect;

public class MtgSyncInfo {

    public byte module;
    public long pageId;
    public long docId;
    public Rect showRc;

    public MtgSyncInfo() {
        module = 0;
        pageId = 0;
        docId = 0;
    }
}
