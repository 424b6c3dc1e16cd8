/*
 * Builds the floating window content used outside the main screen: an elapsed meeting timer, an
 * audio toggle, a back-to-app entry and a stop-screen-share entry. Clicks are registered through
 * MtgFloatWindowManager rather than on the views directly. onMeetingReady works out the offset
 * between server and local clock and starts a one-second Handler loop. The loop updates the label
 * only while mIsMeetingReady is set, so onMeetingDisabled freezes the display while the loop keeps
 * running until unInitModule removes it. setUserInfo must be called before any audio click or
 * refreshAudioStatus, because both read mUserInfo.
 */
package tb.mtguiengine.mtgui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.floatWindow.MtgFloatWindowManager;
import tb.mtguiengine.mtgui.module.floatWindow.view.MtgInterceptFrameLayout;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.utils.MtgUIUserStatusModule;

public class MtgUIFloatWindowView {

    /**
     * The message id for the timer loop. It is checked and removed by this id in onMeetingReady
     * and unInitModule.
     */
    protected static final int MEETING_START_TIME_MESSAGE_WHAT = 0;
    /**
     * The delay between timer ticks, in milliseconds.
     */
    protected static final int MEETING_START_TIME_MESSAGE_DELAY = 1000;

    private Context mContext;
    private ViewGroup mFloatView;
    private View mLlScreenShare;
    private View mLlBackApp;
    private View mBtnScreenShare;

    private TextView mTvTime;
    private View mTvBackApp;
    private View mLlAudio;
    private View mTvAudio;
    private TextView mTvAudioStatus;

    private MtgUIUser mUserInfo;
    /**
     * Server seconds minus local seconds, taken in onMeetingReady. It is added to local time to
     * estimate the current server time.
     */
    private long mTimeDiff;
    /**
     * The meeting open time in seconds on the server clock. It is subtracted to get the elapsed
     * time.
     */
    private long mOpenTimestamp;
    private MtgFloatWindowListener mFloatWindowListener;

    private boolean mIsMeetingReady;

    public interface MtgFloatWindowListener {
        void onStopScreenShare();
    }
    /**
     * The no-argument Handler binds to the looper of the thread constructing this object. Each
     * tick posts the next one.
     */
    private Handler mHandlerTimeShow = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Elapsed time is local seconds plus offset minus open time. For example, local 1000,
            // offset 50 and open 900 give 150 s, shown as "02:30".
            if (mIsMeetingReady)
                mTvTime.setText(_formatTime(System.currentTimeMillis() / 1000 + mTimeDiff - mOpenTimestamp));
            // The tick is rescheduled even when the meeting is not ready, so the loop only ends
            // through unInitModule.
            mHandlerTimeShow.sendEmptyMessageDelayed(MEETING_START_TIME_MESSAGE_WHAT, MEETING_START_TIME_MESSAGE_DELAY);
        }
    };

    public MtgUIFloatWindowView(Context context) {
        mContext = context;
        initFloatView();
    }

    public void setFloatWindowListener(MtgFloatWindowListener mFloatWindowListener) {
        this.mFloatWindowListener = mFloatWindowListener;
    }

    public View getContentView(){
        return mFloatView;
    }

    public void initFloatView() {
        // The layout is inflated with no parent, and the cast requires its root to be a
        // LinearLayout.
        mFloatView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_float_window, null, false);
        mLlScreenShare = mFloatView.findViewById(R.id.ll_screen_share);
        mBtnScreenShare = mFloatView.findViewById(R.id.tv_screen_share);
        mLlAudio = mFloatView.findViewById(R.id.ll_audio);
        mLlBackApp = mFloatView.findViewById(R.id.ll_back_app);
        mTvAudio = mFloatView.findViewById(R.id.tv_audio);
        mTvBackApp = mFloatView.findViewById(R.id.tv_back_app);
        mTvTime = mFloatView.findViewById(R.id.tv_meeting_time);
        mTvAudioStatus = mFloatView.findViewById(R.id.tv_audio_status);

        MtgFloatWindowManager.getInstance().addOnClickListener(mLlBackApp, new MtgInterceptFrameLayout.OnClickListener() {
            @Override
            public void onClick() {
                MtgFloatWindowManager.getInstance().intentToApp();
            }
        });
        // There are three cases. Without audio permission, the app is opened, unless self started
        // the screen share. With permission, a device and no pending audio request, audio is
        // toggled. Otherwise the app is opened.
        MtgFloatWindowManager.getInstance().addOnClickListener(mLlAudio, new MtgInterceptFrameLayout.OnClickListener() {
            @Override
            public void onClick() {
                if (!mUserInfo.hasPermissionAudio()) {
                    if (!MtgEngineMgr.getInstance().isSelfStartScreener()) {
                        MtgFloatWindowManager.getInstance().intentToApp();
                    }
                } else if (mUserInfo.hasAudioDevice() && !mUserInfo.hasReqPermissionAudio()) {
                    if (MtgEngineMgr.getInstance().selfUserInfo().isAudioEnabled()) {
                        MtgEngineMgr.getInstance().doCloseAudio();
                    } else {
                        MtgEngineMgr.getInstance().doOpenAudio();
                    }
                } else {
                    MtgFloatWindowManager.getInstance().intentToApp();
                }
            }
        });
        MtgFloatWindowManager.getInstance().addOnClickListener(mLlScreenShare, new MtgInterceptFrameLayout.OnClickListener() {
            @Override
            public void onClick() {
                if (mFloatWindowListener != null)
                    mFloatWindowListener.onStopScreenShare();
            }
        });
        // Taps on the float view that no child entry handles also bring the app to the front.
        MtgFloatWindowManager.getInstance().addOnClickListener(mFloatView, new MtgInterceptFrameLayout.OnClickListener() {
            @Override
            public void onClick() {
                MtgFloatWindowManager.getInstance().intentToApp();
            }
        });
    }

    /**
     * The back-to-app and stop-share entries are shown one at a time: sharing shows stop-share,
     * otherwise back-to-app.
     */
    public void setScreenShareStatus(boolean isScreenShareStatus) {
        if (isScreenShareStatus) {
            mLlBackApp.setVisibility(View.GONE);
            mLlScreenShare.setVisibility(View.VISIBLE);
        } else {
            mLlBackApp.setVisibility(View.VISIBLE);
            mLlScreenShare.setVisibility(View.GONE);
        }
    }

    public void setUserInfo(MtgUIUser userInfo) {
        mUserInfo = userInfo;
    }

    public void onMeetingDisabled(){
        mIsMeetingReady = false;
    }

    public void onMeetingReady() {
        long serverTime = MtgEngineMgr.getInstance().mtgControlKit().curServerTimestamp();
        // Both values are in seconds, and the result is positive when the server clock is ahead.
        mTimeDiff = serverTime - System.currentTimeMillis() / 1000;  //与本地的差值
        mOpenTimestamp = MtgEngineMgr.getInstance().mtgControlKit().mtgOpenTimestamp();
        // Sets the label at once instead of waiting up to a second for the first tick.
        mTvTime.setText(_formatTime(serverTime- mOpenTimestamp));
        mIsMeetingReady = true;
        // This guard keeps repeated onMeetingReady calls from starting a second loop, which would
        // tick twice per second.
        if (!mHandlerTimeShow.hasMessages(MEETING_START_TIME_MESSAGE_WHAT))
            mHandlerTimeShow.sendEmptyMessage(MEETING_START_TIME_MESSAGE_WHAT);
    }

    public void refreshAudioStatus() {
        MtgUIUserStatusModule userStatusModule = new MtgUIUserStatusModule();
        // Codes 1, 2 and 3 each choose an icon and label. Any other value leaves the current ones
        // unchanged.
        switch (userStatusModule.audioStatus(mUserInfo)) {
            case 1 :
                mTvAudio.setBackgroundResource(R.drawable.mtgui_float_window_audio_open);
                mTvAudioStatus.setText(R.string.mtg_fw_request_float_window_calling);
                break;
            case 2:
                mTvAudio.setBackgroundResource(R.drawable.mtgui_float_window_audio_close);
                mTvAudioStatus.setText(R.string.mtg_fw_request_float_window_muting);
                break;
            case 3:
                mTvAudio.setBackgroundResource(R.drawable.mtgui_float_window_audio_disable);
                mTvAudioStatus.setText(R.string.mtg_fw_request_float_window_muted);
                break;
            default:
                 break;
        }
    }


    public void unInitModule() {
        // Only the loop stops here. mIsMeetingReady keeps its value.
        if (mHandlerTimeShow != null && mHandlerTimeShow.hasMessages(MEETING_START_TIME_MESSAGE_WHAT)) {
            mHandlerTimeShow.removeMessages(MEETING_START_TIME_MESSAGE_WHAT);
        }
    }

    /**
     * Formats the time as minutes:seconds, and minutes do not wrap at the hour. For 3725 s, minute
     * is 62, hour is 1, minute becomes 2 and hour becomes 60, which gives "62". Then second is
     * 3725-3600-120=5, so the result is "62:05". Zero or negative input gives "00:00".
     */
    private String _formatTime(long time) {
        if(time <= 0)
            return "00:00";

        long minute = time / 60;
        // to one hour
        long hour = minute / 60;
        minute = minute % 60;
        // hour show : hour * 60 + minute
        hour = hour * 60;
        String hours = _unitFormat(hour + minute);
        // minute show : time - hour * 60 - minute * 60
        long second = time - hour * 60 - minute * 60;
        String seconds = _unitFormat(second);
        // return time format
        return hours + ":" + seconds;
    }

    /**
     * Pads 0 to 9 with a leading zero, so 5 becomes "05". Values of 10 or more, and negatives, are
     * printed unchanged, so 123 stays "123".
     */
    public String _unitFormat(long time) {
        // format time to string xx
        String timeString;
        if (time >= 0 && time < 10) {   // < 10
            timeString = "0" + Long.toString(time);
        } else {
            timeString = "" + time;
        }
        return timeString;
    }
}
