/*
 * Shows a day, hour, minute and second countdown panel for the live user, driven by meeting and
 * live events. createView must run first because it fetches the control kit and inflates the panel
 * hidden into the parent. setUserInfo must also come before any start, since _startCountDown reads
 * both. Joining the meeting or a live stop starts the count, a live start hides and cancels it,
 * and leaving only cancels the timer. At most one CountDownTimer is held, and every restart
 * cancels the previous one first.
 */
package tb.mtguiengine.mtgui.view.countdown;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tb.mtgengine.mtg.MtgControlKit;
import tb.mtgengine.mtg.MtgEngine;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;

public class MtgUICountdown {

    private MtgUIUser mUserInfo;

    /**
     * Unit sizes in milliseconds that updateCountdown uses to split the remaining time; DAY is
     * 86,400,000, which still fits in an int.
     */
    private static final int SECOND = 1000;
    private static final int MINUTE = 60 * SECOND;
    private static final int HOUR = 60 * MINUTE;
    private static final int DAY = 24 * HOUR;
    private MtgControlKit mMtgControlKit = null;

    // timer
    private TextView mtvCountdownDayValue;
    private TextView mtvCountdownHourValue;
    private TextView mtvCountdownMinuteValue;
    private TextView mtvCountdownSecondValue;
    private ViewGroup mllCountdown;
    /**
     * The running timer, or null when none is active; _cancleCountdown is the only place that
     * clears it.
     */
    private CountDownTimer mCountDownTimer;

    public void onLiveStart() {
        _stopCountDown();
    }

    public void onLiveStop() {
        _startCountDown();
    }

    /**
     * Reads the control kit's value as seconds. For a non-live user nothing changes, not even
     * visibility, and a disabled "countDown" flag hides the panel. A negative value hides the
     * panel and cancels the timer, and zero shows a still 00 panel. A positive value such as 90
     * runs a 90,000 ms timer that ticks every second and hides the panel on finish.
     */
    private void _startCountDown() {
        if (!mUserInfo.isLiveUser()) {
            return;
        }
        if (!mMtgControlKit.findParamBool("countDown", false)) {
            hideCountdown();
            return;
        }
        // Cancels any earlier timer before reading the new value, so that two timers never write
        // to the same views.
        _cancleCountdown();
        int countdown = mMtgControlKit.countDown();
        if (countdown < 0) {
            _stopCountDown();
            return;
        } else if (countdown == 0) {
            updateCountdown(0);
            showCountdown();
            return;
        }

        mCountDownTimer = new CountDownTimer(countdown * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountdown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                hideCountdown();
            }
        };

        // onTick passes the remaining milliseconds, and updateCountdown truncates them to whole
        // seconds, so 59,500 ms shows as 59 seconds.
        mCountDownTimer.start();
        showCountdown();
    }

    private void _stopCountDown() {
        hideCountdown();
        _cancleCountdown();
    }

    private void _cancleCountdown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public void showCountdown() {
        mllCountdown.setVisibility(View.VISIBLE);
    }

    public void hideCountdown() {
        mllCountdown.setVisibility(View.GONE);
    }

    /**
     * Splits milliseconds into whole units from largest to smallest. For example, 90062000 gives 1
     * day, 1 hour, 1 minute and 2 seconds. Each unit is taken when the remainder is at least one
     * of it, so exactly one hour shows as 01:00.
     */
    public void updateCountdown(long time) {

        int d = 0;
        int h = 0;
        int m = 0;
        int s = 0;
        if (time >= DAY) {
            d = (int) (time / DAY);
            time = time % DAY;
        }
        if (time >= HOUR) {
            h = (int) (time / HOUR);
            time = time % HOUR;
        }

        if (time >= MINUTE) {
            m = (int) (time / MINUTE);
            time = time % MINUTE;
        }

        if (time >= SECOND) {
            s = (int) (time / SECOND);
        }
        // Days are padded to two digits below 100, so 5 shows as 05; larger counts print in full.
        if (d < 100) {
            mtvCountdownDayValue.setText(String.format("%02d", d));
        } else {
            mtvCountdownDayValue.setText(String.format("%d", d));
        }
        mtvCountdownHourValue.setText(String.format("%02d", h));
        mtvCountdownMinuteValue.setText(String.format("%02d", m));
        mtvCountdownSecondValue.setText(String.format("%02d", s));
    }

    /**
     * After this call, a later start needs createView and setUserInfo again, because both
     * references are dropped here.
     */
    public void destroyView() {
        mllCountdown = null;
        mtvCountdownDayValue = null;
        mtvCountdownHourValue = null;
        mtvCountdownMinuteValue = null;
        mtvCountdownSecondValue = null;
        mUserInfo = null;

        mMtgControlKit = null;

        _cancleCountdown();
    }

    public void createView(Context context, ViewGroup viewGroup) {
        // interface 5 is the control kit
        mMtgControlKit = (MtgControlKit) MtgEngine.shareInstance().getInterface(5);

        _initCountdown(context, viewGroup);
    }

    private void _initCountdown(Context context, ViewGroup vgParent) {
        // Inflated with attachToRoot false so it can be added explicitly below; it stays hidden
        // until a countdown is shown.
        mllCountdown = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_countdown, vgParent, false);

        mtvCountdownDayValue = (TextView) mllCountdown.findViewById(R.id.tv_day);
        mtvCountdownHourValue = (TextView) mllCountdown.findViewById(R.id.tv_hour);
        mtvCountdownMinuteValue = (TextView) mllCountdown.findViewById(R.id.tv_minute);
        mtvCountdownSecondValue = (TextView) mllCountdown.findViewById(R.id.tv_second);

        vgParent.addView(mllCountdown);
        mllCountdown.setVisibility(View.GONE);
    }

    public void onJoinMeeting() {
        _startCountDown();
    }

    /**
     * Only cancels the timer; the panel keeps its last visibility and digits.
     */
    public void onLeaveMeeting() {
        _cancleCountdown();
    }

    public void setUserInfo(MtgUIUser userInfo) {
        mUserInfo = userInfo;
    }

}
