/*
 * Wraps a list of MtgSrvRecordItem entries. The getter and setter hand over the same list
 * reference without copying it, and the field is null until setLayout is called.
 */
package tb.mtguiengine.mtgui.model;

import java.util.ArrayList;

public class MtgRecordLayout {

    private ArrayList<MtgSrvRecordItem> layout;  // 子画面

    public ArrayList<MtgSrvRecordItem> getLayout() {
        return layout;
    }

    public void setLayout(ArrayList<MtgSrvRecordItem> layout) {
        this.layout = layout;
    }
}
