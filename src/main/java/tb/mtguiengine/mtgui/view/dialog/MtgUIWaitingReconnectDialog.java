/*
 * Shows a reconnect-wait dialog with a ten-second countdown that ends in one of three ways: the
 * user taps cancel, the countdown runs out, or other code dismisses it. The show listener resets
 * the counter and starts a one-second tick on the handler, and each tick counts down and
 * reschedules itself until zero, then marks a timeout and dismisses. The dismiss listener reports
 * the recorded reason, then clears the listener, resets the state and drops any pending tick.
 */
package tb.mtguiengine.mtgui.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import tb.mtguiengine.mtgui.R;

public class MtgUIWaitingReconnectDialog extends AlertDialog {

    private static final int NORMAL_Dismiss = 0;
    private static final int CANCEL_RECONNECT = 1;
    private static final int TIME_OUT_RECONNET = 2;

    private IWaitingReconnectDialogListener mWaitingReconnectDialogListener;
    private TextView mTvTime;
    private TextView mTvCancel;
    private int time;
    /**
     * Stays 0 unless the cancel tap or the timeout sets it just before calling dismiss.
     */
    private int dismissTag; // 0：正常消失，1：取消重连，2：超时重连
    /**
     * Each message 0 is one tick. Starting from 10, the label reads 9s down to 0s, and the
     * eleventh tick, about 11 seconds after show, finds time at 0 and dismisses.
     */
    private Handler mCountDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (time == 0) {
                dismissTag = TIME_OUT_RECONNET;
                // If the owner activity is gone, finishing or destroyed, nothing is dismissed and
                // no tick is rescheduled, so the countdown stops silently with no callback.
                if (getOwnerActivity() != null
                        && !getOwnerActivity().isDestroyed()
                        && !getOwnerActivity().isFinishing()) {
                    dismiss();
                }
            } else {
                time--;
                mTvTime.setText(time + "s");
                mCountDownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    public interface IWaitingReconnectDialogListener {
        void onCancelReconnect();

        void onTimeOut();

        void onNormalDismiss();
    }

    public MtgUIWaitingReconnectDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
    }

    public MtgUIWaitingReconnectDialog(Activity activity, int style) {
        super(activity, style);
        setOwnerActivity(activity);
    }

    public void setWaitingReconnectDialogListener(IWaitingReconnectDialogListener listener) {
        mWaitingReconnectDialogListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(R.style.mtgui_custom_dialog_anim);
        setContentView(R.layout.mtgui_dialog_waiting_reconnect);
        mTvTime = findViewById(R.id.tv_waiting_reconnect_time);
        mTvCancel = findViewById(R.id.tv_waiting_reconnect_cancel);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissTag = CANCEL_RECONNECT;
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mWaitingReconnectDialogListener != null) {
                    switch (dismissTag) {
                        case NORMAL_Dismiss:
                            mWaitingReconnectDialogListener.onNormalDismiss();
                            break;
                        case CANCEL_RECONNECT:
                            mWaitingReconnectDialogListener.onCancelReconnect();
                            break;
                        case TIME_OUT_RECONNET:
                            mWaitingReconnectDialogListener.onTimeOut();
                            break;
                        default:
                            break;
                    }
                }
                // The listener only lasts for one showing, so it must be set again before each
                // show to receive a callback.
                mWaitingReconnectDialogListener = null;
                time = 10;
                dismissTag = NORMAL_Dismiss;
                // Dropping the pending tick keeps a cancelled or externally dismissed countdown
                // from running on after the dialog is closed.
                if (mCountDownHandler.hasMessages(0)) {
                    mCountDownHandler.removeMessages(0);
                }
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The state is reset here as well, so each showing starts from "10s" with the
                // normal reason.
                dismissTag = NORMAL_Dismiss;
                time = 10;
                mTvTime.setText(time + "s");
                mCountDownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        });
    }
}
