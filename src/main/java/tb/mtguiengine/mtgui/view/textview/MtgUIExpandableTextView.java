package tb.mtguiengine.mtgui.view.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import tb.mtguiengine.mtgui.R;

/**
 * A text that shows at most ep_max_line lines until it is tapped, and folds again on the next tap.
 */
public class MtgUIExpandableTextView extends AppCompatTextView implements View.OnClickListener {
    private final int mMaxLine;
    private boolean mbExpanded;

    public MtgUIExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MtgUIExpandableTextView);
        // Two lines when the layout gives no ep_max_line.
        mMaxLine = array.getInt(R.styleable.MtgUIExpandableTextView_ep_max_line, 2);
        array.recycle();
        setMaxLines(mMaxLine);
        // The whole text is the tap target.
        setOnClickListener(this);
    }

    public void setContent(String content) {
        // New content always starts folded, whatever the previous text's state was.
        mbExpanded = false;
        setMaxLines(mMaxLine);
        setText(content);
    }

    @Override
    public void onClick(View v) {
        mbExpanded = !mbExpanded;
        // Integer.MAX_VALUE lifts the line limit.
        setMaxLines(mbExpanded ? Integer.MAX_VALUE : mMaxLine);
    }
}
