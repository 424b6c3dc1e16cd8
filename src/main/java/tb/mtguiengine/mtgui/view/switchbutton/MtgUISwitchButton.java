package tb.mtguiengine.mtgui.view.switchbutton;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * The on/off switch of the user list and the settings. A state pushed from the engine is shown
 * with the NoEvent setters, so that it does not fire the listener that sends it back.
 */
public class MtgUISwitchButton extends SwitchCompat {
    private OnCheckedChangeListener mChildOnCheckedChangeListener;

    public MtgUISwitchButton(Context context) {
        this(context, null);
    }

    public MtgUISwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain thumb and track: no on/off words are given to draw on the thumb.
        setShowText(false);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Remembered so the NoEvent setters can put the same listener back.
        super.setOnCheckedChangeListener(listener);
        mChildOnCheckedChangeListener = listener;
    }

    public void setCheckedNoEvent(boolean checked) {
        // The listener is detached around setChecked, so no callback fires; a null listener stays
        // null.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
    }

    /** Also skips the thumb's animation. */
    public void setCheckedImmediatelyNoEvent(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        // Ends the thumb's move at once while the listener is still detached.
        jumpDrawablesToCurrentState();
        super.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
    }
}
