package tb.mtguiengine.mtgui.view.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import tb.mtguiengine.mtgui.R;

/**
 * The IM connection state over the chat and Q&A lists: connecting, or failed with a retry button.
 */
public class MtgUIMeetingConnectView extends FrameLayout {
    private final View mConnectingView;
    private final View mFailedView;
    private IMConnectFailedListener mIMConnectFailedListener;

    public MtgUIMeetingConnectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_meeting_connect, this, true);
        mConnectingView = findViewById(R.id.chat_rl_connect_view);
        mFailedView = findViewById(R.id.chat_rl_connect_faliled_view);
        // With no listener set, the retry tap does nothing and the failed state stays.
        findViewById(R.id.chat_bt_connect_failed).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIMConnectFailedListener != null) {
                    // The connecting state is shown before reconnect, so a failure reported during
                    // reconnect is not overwritten.
                    showConnectView();
                    mIMConnectFailedListener.reconnect();
                }
            }
        });
    }

    public void setIMConnectFailedListener(IMConnectFailedListener listener) {
        mIMConnectFailedListener = listener;
    }

    /**
     * Both states make the whole overlay visible, since hideView may have hidden it.
     */
    public void showConnectView() {
        setVisibility(VISIBLE);
        mConnectingView.setVisibility(VISIBLE);
        mFailedView.setVisibility(GONE);
    }

    public void showConnectFaliledView() {
        setVisibility(VISIBLE);
        mConnectingView.setVisibility(GONE);
        mFailedView.setVisibility(VISIBLE);
    }

    /**
     * Only the overlay is hidden; which inner state was last shown is kept.
     */
    public void hideView() {
        setVisibility(GONE);
    }

    public interface IMConnectFailedListener {
        void reconnect();
    }
}
