/*
 * Holds a settings panel whose content is inflated once from the toolbar-more layout in the
 * constructor. It exposes that view so callers can reach its children, and it inherits attaching
 * and detaching from the base class.
 */
package tb.mtguiengine.mtgui.view.whiteboard.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

import tb.mtguiengine.mtgui.R;

/**
 * Title: WBToolbarMore
 * <p>
 * 画笔菜单
 */
public class WBToolbarMore extends AntBaseSettingView {
    private ArrayList<String> mDataLists = new ArrayList<>();

    public WBToolbarMore(@NonNull Context context) {
        super(context);
        createView();
    }

    private void createView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_wb_toolbar_more, null);
    }

    public View getContenteView() {
        return mContentView;
    }
}
