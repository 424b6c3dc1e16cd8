/*
 * Popup with two buttons, shown at the bottom of the anchor's window. A click dismisses the popup
 * first and then reports leave or close to the listener, if one is set.
 */
package tb.mtguiengine.mtgui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupWindows;

/**
 * The host's exit popup at the bottom of the meeting: leave the meeting, or end it for everyone.
 */
public class MtgUIMeetingExitView extends MtgUIBasePopupWindows implements View.OnClickListener {

    private ExitViewListener mExitViewListener;

    public MtgUIMeetingExitView(Context context) {
        super(context);
        setContentView(R.layout.popwnd_meeting_exit);
    }

    public void setExitViewListener(ExitViewListener exitViewListener) {
        mExitViewListener = exitViewListener;
    }

    @Override
    public void onViewCreate(View view) {
        view.findViewById(R.id.mtgui_meeting_exit_leave).setOnClickListener(this);
        view.findViewById(R.id.mtgui_meeting_exit_close).setOnClickListener(this);
    }

    @Override
    public void onShow(View btnAnchor) {
        // Gravity.BOTTOM with zero offsets places the popup at the bottom edge of the window that
        // holds the anchor, not next to the anchor itself.
        mwndPop.showAtLocation(btnAnchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mExitViewListener == null) {
            return;
        }
        if (v.getId() == R.id.mtgui_meeting_exit_leave) {
            mExitViewListener.clickLeave();
        } else {
            mExitViewListener.clickClose();
        }
    }

    public interface ExitViewListener {
        void clickLeave();

        void clickClose();
    }
}
