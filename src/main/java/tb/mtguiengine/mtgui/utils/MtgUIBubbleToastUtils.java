/*
 * Shows toast-style messages as PopupWindows anchored near the top of the currently resumed
 * activity, which is found through reflection on the framework's activity thread. There are four
 * independent channels: a stack of up to three timed bubbles, a fixed status bubble, a fixed line
 * that holds either talking members or a reconnecting notice, and a single fixed tip with a "never
 * notify" area. Each channel owns a container view and a popup. They are built on the first show,
 * updated in place while showing, and released by the channel's hide method, so the next show
 * rebuilds them for the current activity. Timed bubbles expire through a CountDownTimer that posts
 * to a main-looper Handler. The Handler removes the bubble and dismisses the popup once the stack
 * is empty. Callers reach the single instance through get(); views are created and attached
 * directly, so calls belong on the main thread.
 */
package tb.mtguiengine.mtgui.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.view.whiteboard.util.MtgUIScreenUtil;

public class MtgUIBubbleToastUtils {

    private static final String TAG = MtgUIBubbleToastUtils.class.getSimpleName();

    /**
     * Width budget for reFormatBubbleText. A CJK ideograph counts as 2 and any other character as
     * 1, so 28 allows about 14 ideographs or 28 Latin characters.
     */
    private static final int TEXT_HEAD_MAX_LENGTH = 28;
    /**
     * Container for the timed bubble stack shown by mPopupWindow. It is null until the first
     * sendBubbleToastWithTail and again after hideNormalBubbleToast.
     */
    private BubbleContainer mBubbleContainer;
    private BubbleFixedContainer mBubbleFixedContainer;
    private PopupWindow mPopupWindow;
    private PopupWindow mPopupWindowFixed;

    /**
     * Container and popup for the tip with a "never notify" area. mShowSingleTopFixedTips records
     * that the tip was requested, and nothing in this class resets it.
     */
    private BubbleFixedClickableContainer mBubbleSingleTopFixedToast;
    private PopupWindow mPopupWindowSingleTopFixed;
    private boolean mShowSingleTopFixedTips;

    /**
     * Container and popup for the fixed line that switches between the talking-members text and
     * the reconnecting text.
     */
    private BubbleFixedContainer mBubbleFirstFixedContainer;
    private PopupWindow mPopupWindowFirstFixed;
    /**
     * True while a failover state other than 1 is in effect. It makes showFixedTalkingUsersToast
     * return early, routes showTopFixedToast text into the state view, and stops
     * setTalkingUserEnable from revealing the members view.
     */
    private boolean mShowMeetingFailoverToast;
    /**
     * Bound to the main looper, so expiry messages posted from CountDownTimer.onFinish are handled
     * on the UI thread, where the bubble's view is removed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // After clear() the container is null or its list is null, so late expiry messages are
            // dropped here instead of touching released views.
            if (mBubbleContainer == null || mBubbleContainer.isEmpty()) {
                return;
            }

            if (msg.obj instanceof BubbleView) {
                BubbleView bv = (BubbleView) msg.obj;
                mBubbleContainer.removeBubble(bv);
            }
        }
    };

    /**
     * Returns the holder's instance. The JVM creates it once, during class initialization of
     * MtgUIBubbleToastHolder on first access, even with concurrent callers.
     */
    public static MtgUIBubbleToastUtils get() {
        return MtgUIBubbleToastHolder.INSTANCE;
    }

    /**
     * Reads the private mActivities map of android.app.ActivityThread by reflection and returns
     * the activity of the first record, in map iteration order, whose paused field is false. A
     * missing class, method or field, or a failed cast, is caught, logged and turned into null.
     * Null is also returned when every record is paused. Each show method in this class stops when
     * this returns null.
     */
    public Activity getTopActivity() {
        try {
            Class activityThreadClz = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClz.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClz.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            ArrayMap activities = (ArrayMap) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClz = activityRecord.getClass();
                Field pausedField = activityRecordClz.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClz.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    return activity;
                }
            }
        } catch (Exception e) {
            TRCLOG.error("MtgUIBubbleToastUtilscurrent top activity not found!");
        }
        return null;
    }

    /**
     * Finds this app's entry by matching processName against the package name. It returns true
     * only when that entry's importance equals IMPORTANCE_BACKGROUND. Any other importance level,
     * or no matching process, yields false.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }


    /**
     * Releases the timed-bubble channel. BubbleContainer.clear cancels each bubble's timer, then
     * the references are dropped and the popup is dismissed if showing. The next send then builds
     * a fresh container and popup on whatever activity is resumed then.
     */
    private void hideNormalBubbleToast() {
        if (mBubbleContainer != null) {
            mBubbleContainer.clear();
            mBubbleContainer.removeAllViews();
            mBubbleContainer = null;
        }
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }
    }


    /**
     * 设置某位含有人语音操作
     */
    public void setTalkingUserEnable(boolean show) {
        // Has no effect before showTopFixedToast has built the container. The visibility rules,
        // including the stored preference and the failover flag, are applied inside
        // BubbleFixedContainer.
        if (mBubbleFirstFixedContainer != null) {
            mBubbleFirstFixedContainer.setTalkingUserEnable(show);
        }
    }


    /**
     * Uses the same teardown order as hideNormalBubbleToast, for the fixed status bubble. When
     * nothing is shown it does nothing, since both references are checked for null.
     */
    public void hideFixedBubbleToast() {
        if (mBubbleFixedContainer != null) {
            mBubbleFixedContainer.clear();
            mBubbleFixedContainer.removeAllViews();
            mBubbleFixedContainer = null;
        }
        if (mPopupWindowFixed != null) {
            if (mPopupWindowFixed.isShowing()) {
                mPopupWindowFixed.dismiss();
            }
            mPopupWindowFixed = null;
        }
    }


    /**
     * Tears down the talking/reconnecting line. The failover flag is left as it is, so a later
     * showTopFixedToast still picks the target view by that flag.
     */
    public void hideFixedTalkingBubbleToast() {
        if (mBubbleFirstFixedContainer != null) {
            mBubbleFirstFixedContainer.clear();
            mBubbleFirstFixedContainer.removeAllViews();
            mBubbleFirstFixedContainer = null;
        }
        if (mPopupWindowFirstFixed != null) {
            if (mPopupWindowFirstFixed.isShowing()) {
                mPopupWindowFirstFixed.dismiss();
            }
            mPopupWindowFirstFixed = null;
        }
    }


    /**
     * Tears down the tip. It is also reached from checkIsNeedHide when a touch lands on the "never
     * notify" view. mShowSingleTopFixedTips stays true, so showSingleTopFixedTips will not show
     * the tip again.
     */
    public void hideSingleTopClickableToast() {
        if (mBubbleSingleTopFixedToast != null) {
            mBubbleSingleTopFixedToast.clear();
            mBubbleSingleTopFixedToast.removeAllViews();
            mBubbleSingleTopFixedToast = null;
        }
        if (mPopupWindowSingleTopFixed != null) {
            if (mPopupWindowSingleTopFixed.isShowing()) {
                mPopupWindowSingleTopFixed.dismiss();
            }
            mPopupWindowSingleTopFixed = null;
        }
    }


    /**
     * The tip's popup is not touchable, so touches pass through to the activity. This method lets
     * a caller forward its MotionEvents so the container can hit-test them itself.
     */
    public void checkISClickedSingleTopClickableToast(MotionEvent event) {
        if (mBubbleSingleTopFixedToast != null) {
            mBubbleSingleTopFixedToast.checkIsNeedHide(event);
        }
    }

    /**
     * The flag is set only after the activity check, so a call made while no activity is resumed
     * can be retried. Once set it is never cleared in this class, even if showSingleTopFixedToast
     * then returns early for a background app or an empty message.
     */
    public void showSingleTopFixedTips(String message) {
        Activity activity = getTopActivity();
        if (activity == null) {
            TRCLOG.info(TAG + "current top activity is null !");
            return;
        }

        if (mShowSingleTopFixedTips) {
            return;
        }

        mShowSingleTopFixedTips = true;
        showSingleTopFixedToast(message);
    }

    public void showFixedTalkingUsersToast(List<String> members) {
        Activity activity = getTopActivity();
        if (activity == null) {
            TRCLOG.info(TAG + "current top activity is null !");
            return;
        }


        // While a reconnecting notice is active the member list is not shown, so the state text is
        // not replaced.
        if (mShowMeetingFailoverToast) {
            return;
        }

        // Builds one line from the talking prefix string, followed by each name cut to a per-name
        // limit and a semicolon.
        String userstr = activity.getResources().getString(R.string.mtg_toolbar_toast_talking);
        for (String name : members) {
            // Integer division shares a budget of 18 among the names. Two members get 9 each,
            // three get 6, four get 4, and nineteen or more get a limit of 0. An empty list skips
            // the loop, so no division by zero occurs and only the prefix is shown.
            int maxLen = 18 / members.size();
            String newName = MtgTextUtils.textMaxLimit(name, maxLen);
            userstr += newName + ";";
        }
        showTopFixedToast(userstr);
    }


    /**
     * Any state other than 1 turns the failover flag on. The flag is updated before the activity
     * check, so it takes effect even when no activity is resumed. When on, the reconnecting string
     * goes into the state view through showTopFixedToast. When off, only the state view is hidden,
     * and the members view keeps whatever visibility it had.
     */
    public void showMeetingFailoverToast(int state) {
        // state 1 means the meeting reconnected successfully
        mShowMeetingFailoverToast = (state == 1 ? false : true);
        Activity activity = getTopActivity();
        if (activity == null) {
            TRCLOG.info(TAG + "current top activity is null !");
            return;
        }
        if (mShowMeetingFailoverToast) {
            String failoverStr = activity.getResources().getString(R.string.mtg_toolbar_toast_state_reconnecting);
            showTopFixedToast(failoverStr);
        } else {
            if (mBubbleFirstFixedContainer != null) {
                mBubbleFirstFixedContainer.hideStateToast();
            }
        }
    }

    /**
     * Fills the tip and shows it 95dp below the top of the decor view. The popup is created with a
     * 290dp width, which setWidth then replaces with MATCH_PARENT. It is neither focusable nor
     * touchable, so it never takes input from the activity.
     */
    public void showSingleTopFixedToast(String msg) {
        Activity activity = getTopActivity();
        if (activity == null || isBackground(activity)) {
            TRCLOG.info(TAG + "current top activity is null or background!");
            return;
        }

        if (TextUtils.isEmpty(msg)) {
            TRCLOG.info(TAG + "send bubble txt is null!");
            return;
        }

        if (mBubbleSingleTopFixedToast == null) {
            mBubbleSingleTopFixedToast = new BubbleFixedClickableContainer(activity);
            mBubbleSingleTopFixedToast.setTextLayoutGravity(Gravity.LEFT);
        }
        mBubbleSingleTopFixedToast.setContentText(msg);

        if (mPopupWindowSingleTopFixed == null) {
            mPopupWindowSingleTopFixed = new PopupWindow(mBubbleSingleTopFixedToast, MtgUIScreenUtil.dp2px(activity, 290), ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindowSingleTopFixed.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindowSingleTopFixed.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindowSingleTopFixed.setFocusable(false);
            mPopupWindowSingleTopFixed.setTouchable(false);
            mPopupWindowSingleTopFixed.setAnimationStyle(R.style.mtgui_custom_toast_pop_anim);
        }

        try {
            // When the popup is already showing, only the text set above changes. showAtLocation
            // can throw if the activity's window token is no longer valid, so such a failure is
            // logged instead of propagating.
            if (!mPopupWindowSingleTopFixed.isShowing()) {
                mPopupWindowSingleTopFixed.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, MtgUIScreenUtil.dp2px(activity, 95));
            }
        } catch (Exception e) {
            TRCLOG.error(TAG + "showAtLocation error:" + e.getMessage());
        }
    }

    public void showTopFixedToast(String msg) {
        Activity activity = getTopActivity();
        if (activity == null || isBackground(activity)) {
            TRCLOG.info(TAG + "current top activity is null or background!");
            return;
        }

        if (TextUtils.isEmpty(msg)) {
            TRCLOG.info(TAG + "send bubble txt is null!");
            return;
        }

        if (mBubbleFirstFixedContainer == null) {
            mBubbleFirstFixedContainer = new BubbleFixedContainer(activity);
            mBubbleFirstFixedContainer.setTextLayoutGravity(Gravity.LEFT);
        }

        if (mShowMeetingFailoverToast) {
            mBubbleFirstFixedContainer.setStateContentText(msg);
        } else {
            mBubbleFirstFixedContainer.setContentText(msg);
        }

        if (mPopupWindowFirstFixed == null) {
            mPopupWindowFirstFixed = new PopupWindow(mBubbleFirstFixedContainer, MtgUIScreenUtil.dp2px(activity, 270), ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindowFirstFixed.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindowFirstFixed.setFocusable(false);
            mPopupWindowFirstFixed.setTouchable(false);
            mPopupWindowFirstFixed.setAnimationStyle(R.style.mtgui_custom_toast_pop_anim);
        }

        try {
            if (!mPopupWindowFirstFixed.isShowing()) {
                mPopupWindowFirstFixed.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, MtgUIScreenUtil.dp2px(activity, 65));
            }
        } catch (Exception e) {
            TRCLOG.error(TAG + "showAtLocation error:" + e.getMessage());
        }
    }


    /**
     * Resolves the string resource against the top activity, then runs the same checks again in
     * the String overload. rid must be a valid string id, or getString throws.
     */
    public void showFixedBubbleToast(int rid) {
        Activity activity = getTopActivity();
        if (activity == null || isBackground(activity)) {
            TRCLOG.info(TAG + "current top activity is null or background!");
            return;
        }

        showFixedBubbleToast(activity.getResources().getString(rid));

    }


    /**
     * Shows the fixed status bubble 70dp below the top, sized to its content. Unlike the other two
     * fixed popups it is left touchable. Repeated calls replace the text in place.
     */
    public void showFixedBubbleToast(String msg) {
        Activity activity = getTopActivity();
        if (activity == null || isBackground(activity)) {
            TRCLOG.info(TAG + "current top activity is null or background!");
            return;
        }

        if (TextUtils.isEmpty(msg)) {
            TRCLOG.info(TAG + "send bubble txt is null!");
            return;
        }

        if (mBubbleFixedContainer == null) {
            mBubbleFixedContainer = new BubbleFixedContainer(activity);
        }
        mBubbleFixedContainer.setContentText(msg);

        if (mPopupWindowFixed == null) {
            mPopupWindowFixed = new PopupWindow(mBubbleFixedContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindowFixed.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindowFixed.setFocusable(false);
            mPopupWindowFixed.setAnimationStyle(R.style.mtgui_custom_toast_pop_anim);
        }

        try {
            if (!mPopupWindowFixed.isShowing()) {
                mPopupWindowFixed.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, MtgUIScreenUtil.dp2px(activity, 70));
            }
        } catch (Exception e) {
            TRCLOG.error(TAG + "showAtLocation error:" + e.getMessage());
        }
    }

    /**
     * Delegates with no tail and END truncation, so sendBubbleToastWithTail takes the branch that
     * applies ellipsize to the whole text.
     */
    public void sendBubbleToast(String msg, int duration, boolean isSingleLine) {
        sendBubbleToastWithTail(msg, null, false, duration, TextUtils.TruncateAt.END);
    }

    /**
     * Adds a timed bubble to the stack and shows the stack's popup 90dp below the top, at full
     * width. Without a tail, the text and truncation are used as given. With a tail and END
     * truncation, reFormatBubbleText shortens the head so the tail stays visible. With a tail and
     * another truncation mode, the TextView is limited to one line and truncates the combined text
     * itself.
     */
    public void sendBubbleToastWithTail(String msg, String msgTail, boolean isSingleLine, int duration, TextUtils.TruncateAt ellipsize) {
        Activity activity = getTopActivity();
        if (activity == null || isBackground(activity)) {
            TRCLOG.info(TAG + "current top activity is null or background!");
            return;
        }

        if (TextUtils.isEmpty(msg)) {
            TRCLOG.info(TAG + "send bubble txt is null!");
            return;
        }

        if (mBubbleContainer == null) {
            mBubbleContainer = new BubbleContainer(activity);
        }
        BubbleView bubbleView = null;
        if (TextUtils.isEmpty(msgTail)) {
            // build must come after withText and withDruation because it reads both, and it starts
            // the expiry timer at that moment.
            bubbleView = new BubbleView(activity).withText(msg).withDruation(duration).withSingleLine(isSingleLine).build();
            bubbleView.getContentView().setEllipsize(ellipsize);
        } else {
            // A TextView ending in an END ellipsis would cut the tail off, so the head is
            // shortened by hand instead. Other modes keep the end of the text, and the view
            // truncates it.
            if (TextUtils.TruncateAt.END == ellipsize) {
                //对超长的文字进行格式化显示头部并显示尾巴
                bubbleView = new BubbleView(activity).withText(reFormatBubbleText(msg, msgTail)).withDruation(duration).build();
            } else {
                bubbleView = new BubbleView(activity).withText(msg + msgTail).withDruation(duration).build();
                bubbleView.getContentView().setEllipsize(ellipsize);
                bubbleView.getContentView().setMaxLines(1);
            }
        }
        // When three bubbles are already present, the oldest is removed first, so the stack never
        // grows beyond three.
        mBubbleContainer.addBubble(bubbleView);

        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mBubbleContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setFocusable(false);
            mPopupWindow.setAnimationStyle(R.style.mtgui_custom_toast_pop_anim);
        }

        try {
            // After the last bubble expires, the popup is dismissed but kept. This check shows it
            // again for the next bubble.
            if (!mPopupWindow.isShowing()) {
                mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, MtgUIScreenUtil.dp2px(activity, 90));
            }
        } catch (Exception e) {
            TRCLOG.error(TAG + "showAtLocation error:" + e.getMessage());
        }
    }

    private String reFormatBubbleText(String msg, String msgTail) {
        String displayName = "";
        int i = 0;
        int count = 0; //长度
        while (i < msg.length()) {
            String temp = msg.substring(i, i + 1);
            displayName += temp;
            if (temp.matches("[\u4e00-\u9fa5]")) {
                count += 2;
            } else {
                count += 1;
            }
            if (count >= TEXT_HEAD_MAX_LENGTH) {
                break;
            }
            i++;
        }
        //从头部开始截取，超过最大长度
        if (count >= TEXT_HEAD_MAX_LENGTH) {
            return displayName + "..." + msgTail;
        }

        //小于最大长度
        return msg + msgTail;
    }

    /**
     * Drops pending expiry messages first, so none arrive for views being released, then tears
     * down all four channels. The two boolean flags are not reset.
     */
    public void clear() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        hideNormalBubbleToast();
        hideFixedBubbleToast();
        hideFixedTalkingBubbleToast();
        hideSingleTopClickableToast();
    }

    /**
     * Vertical stack of at most BUBBLE_MAX_NUM TextViews inside an inflated layout. bubbleViews
     * keeps the order in which bubbles were added, with index 0 the oldest.
     */
    private class BubbleContainer extends android.widget.LinearLayout {
        private LayoutInflater inflater;
        private LinearLayout bubbleLayout;
        private List<BubbleView> bubbleViews = new ArrayList<>();
        private Context context;
        private int BUBBLE_MAX_NUM = 3;


        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            updatePosition();
        }

        /**
         * Portrait adds 35dp of top padding and landscape adds none. This runs at construction and
         * on every configuration change, so rotation shifts the content without rebuilding the
         * popup.
         */
        public void updatePosition() {
            if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.setPadding(0, MtgUIScreenUtil.dp2px(context, 35), 0, 0);
            } else {
                this.setPadding(0, 0, 0, 0);
            }
        }


        public BubbleContainer(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
            this.context = context;
            init();
            updatePosition();
        }

        public void init() {
            bubbleLayout = (LinearLayout) inflater.inflate(R.layout.mtgui_meeting_bubble_container, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(bubbleLayout, lp);
        }


        /**
         * The evicted bubble's timer keeps running. When it fires, removeBubble no longer finds it
         * in the list, and removing its already-detached view does nothing.
         */
        public BubbleContainer addBubble(BubbleView bv) {
            if (bubbleViews.size() == BUBBLE_MAX_NUM) {
                removeBubble(bubbleViews.get(0));
            }

            bubbleViews.add(bv);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, MtgUIScreenUtil.dp2px(context, 4), 0, MtgUIScreenUtil.dp2px(context, 4));

            this.setGravity(Gravity.CENTER_HORIZONTAL);
            this.setOrientation(VERTICAL);

            // BubbleView holds the TextView only weakly, so adding it here gives it a strong owner
            // in the layout. If the reference was already cleared, the bubble is still counted but
            // has no view.
            if (bv.getContentView() != null) {
                bubbleLayout.addView(bv.getContentView(), lp);
            }
            return this;
        }

        /**
         * Removes the bubble from the list and its TextView from the layout. When the list becomes
         * empty, the outer popup is dismissed but not released. Removing a bubble that is not
         * present leaves the list and layout unchanged.
         */
        public BubbleContainer removeBubble(BubbleView bv) {
            if (bubbleViews != null && bubbleViews.size() > 0) {
                bubbleViews.remove(bv);
            }
            LocalTRCLOG.info(TAG + "remove bubble counts == " + bubbleViews.size());
            if (bubbleLayout != null && bv.getContentView() != null) {
                bubbleLayout.removeView(bv.getContentView());
            }
            if (bubbleViews != null && bubbleViews.isEmpty()) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
            return this;
        }

        /**
         * Cancels each bubble's timer and clears its weak reference, then nulls the list and the
         * layout. isEmpty treats the null list as empty, which is what the Handler relies on.
         */
        public void clear() {
            if (bubbleViews != null) {
                for (int i = 0; i < bubbleViews.size(); i++) {
                    bubbleViews.get(i).clear();
                }
                bubbleViews.clear();
                bubbleViews = null;
            }
            if (bubbleLayout != null) {
                bubbleLayout.removeAllViews();
                bubbleLayout = null;
            }
        }

        public boolean isEmpty() {
            if (bubbleViews == null) return true;
            if (bubbleViews.isEmpty()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Builder that holds one inflated bubble TextView and its countdown. It extends View but is
     * never attached here; it only carries the text, duration and timer.
     */
    private class BubbleView extends android.view.View {
        private WeakReference<TextView> bubbleViewWr;
        private LayoutInflater inflater;
        /**
         * Seconds used when withDruation receives zero or a negative value.
         */
        private int DEFAULT_DURATION = 3;
        private int duration;
        private CountDownTimer countDownTimer;
        private String bubbleTxt;

        public BubbleView(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
            TextView tv = (TextView) inflater.inflate(R.layout.mtgui_meeting_bubble_view, null);
            bubbleViewWr = new WeakReference<TextView>(tv);
        }

        public void clear() {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            if (bubbleViewWr != null) {
                bubbleViewWr.clear();
            }
        }

        public BubbleView withText(String txt) {
            this.bubbleTxt = txt;
            return this;
        }

        public BubbleView withDruation(int duration) {
            // Example: 5 stays 5 seconds, while 0 or -2 becomes 3. If withDruation is never
            // called, duration stays 0 and build starts a zero-length timer.
            this.duration = duration <= 0 ? DEFAULT_DURATION : duration;
            return this;
        }

        public BubbleView withSingleLine(boolean isSingleLine) {
            if (bubbleViewWr != null && bubbleViewWr.get() != null) {
                bubbleViewWr.get().setSingleLine(isSingleLine);
            }
            return this;
        }


        public BubbleView build() {
            if (bubbleViewWr != null && bubbleViewWr.get() != null) {
                bubbleViewWr.get().setText(bubbleTxt);
            }

            // Counts duration × 1000 ms with one-second ticks that do nothing; for example, a
            // duration of 3 gives 3000 ms. onFinish posts this bubble to mHandler, which removes
            // it on the main thread.
            countDownTimer = new CountDownTimer(duration * 1000, 1000) {
                @Override
                public void onTick(long millisFr) {
                }

                @Override
                public void onFinish() {
                    LocalTRCLOG.info("BubbleView" + bubbleTxt + " on finish.");
                    Message msg = mHandler.obtainMessage();
                    msg.obj = BubbleView.this;
                    mHandler.sendMessage(msg);
                }
            };
            countDownTimer.start();
            return this;
        }

        /**
         * Returns null after clear() has run, or if the TextView was collected before being added
         * to a layout.
         */
        public TextView getContentView() {
            return bubbleViewWr.get();
        }
    }


    /**
     * Inflated layout with a state TextView for the message and a "never notify" TextView. The
     * "never notify" view serves as the hide target, because the popup itself receives no touches.
     */
    private class BubbleFixedClickableContainer extends android.widget.LinearLayout {
        private LayoutInflater inflater;
        private LinearLayout bubbleLayout;
        private Context context;
        private TextView mContentViewState;
        private TextView mTvNeverNotify;

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            updatePosition();
        }

        public void updatePosition() {
            if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.setPadding(0, MtgUIScreenUtil.dp2px(context, 35), 0, 0);
            } else {
                this.setPadding(0, 0, 0, 0);
            }
        }

        public BubbleFixedClickableContainer(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
            this.context = context;
            init();
            updatePosition();
        }

        /**
         * Inclusive hit test of (x, y) against the view's on-screen rectangle, built from
         * getLocationOnScreen and the measured size. Example: a view at (100, 200) measuring 80x40
         * accepts x from 100 to 180 and y from 200 to 240.
         */
        private boolean isTouchPointInView(View view, int x, int y) {
            if (view == null) {
                return false;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + view.getMeasuredWidth();
            int bottom = top + view.getMeasuredHeight();
            if (y >= top && y <= bottom && x >= left
                    && x <= right) {
                return true;
            }
            return false;
        }

        /**
         * Replaces the "never notify" view's layout params with fresh wrap-content params that
         * carry only the gravity, so any margins from the layout file are reset to zero.
         */
        public void setTextLayoutGravity(int gravity) {
            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tlp.gravity = gravity;
            mTvNeverNotify.setLayoutParams(tlp);
        }


        /**
         * The text size is read from a dimension in pixels and cast to int before use.
         */
        public void init() {
            bubbleLayout = (LinearLayout) inflater.inflate(R.layout.mtgui_meeting_fixed_bubble_clickable_container, null);
            mTvNeverNotify = (TextView) bubbleLayout.findViewById(R.id.tv_never_notify);
            mTvNeverNotify.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getContext().getResources().getDimension(R.dimen.sp_13)));

            mContentViewState = (TextView) bubbleLayout.findViewById(R.id.tv_course_status_second);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(bubbleLayout, lp);
        }


        /**
         * Makes both views visible on every call, so the "never notify" target always accompanies
         * the message.
         */
        public void setContentText(String txt) {
            if (mTvNeverNotify != null) {
                mTvNeverNotify.setVisibility(VISIBLE);
            }
            if (mContentViewState != null) {
                mContentViewState.setVisibility(VISIBLE);
                mContentViewState.setText(txt);
            }
        }


        public void clear() {
            if (bubbleLayout != null) {
                bubbleLayout.removeAllViews();
                bubbleLayout = null;
            }
        }

        /**
         * Hides the whole tip channel through the outer hideSingleTopClickableToast when the
         * event's x/y fall inside the "never notify" view.
         */
        public void checkIsNeedHide(MotionEvent ev) {
            if (mTvNeverNotify == null) {
                return;
            }

            if (isTouchPointInView(mTvNeverNotify, (int) ev.getX(), (int) ev.getY())) {
                hideSingleTopClickableToast();
            }
        }
    }

    /**
     * Two TextViews in one inflated layout: mContentView for ordinary text and mContentViewState
     * for state text. Each setter hides the other view.
     */
    private class BubbleFixedContainer extends android.widget.LinearLayout {
        private LayoutInflater inflater;
        private LinearLayout bubbleLayout;
        private Context context;
        private TextView mContentViewState;
        private TextView mContentView;

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            updatePosition();
        }

        public void updatePosition() {
            if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.setPadding(0, MtgUIScreenUtil.dp2px(context, 35), 0, 0);
            } else {
                this.setPadding(0, 0, 0, 0);
            }
        }

        public BubbleFixedContainer(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
            this.context = context;
            init();
            updatePosition();
        }

        /**
         * Replaces the content view's layout params with fresh wrap-content params that carry only
         * the gravity.
         */
        public void setTextLayoutGravity(int gravity) {
            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tlp.gravity = gravity;
            mContentView.setLayoutParams(tlp);
        }


        public void init() {
            bubbleLayout = (LinearLayout) inflater.inflate(R.layout.mtgui_meeting_fixed_bubble_container, null);
            mContentView = (TextView) bubbleLayout.findViewById(R.id.tv_course_status);
            mContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getContext().getResources().getDimension(R.dimen.sp_16)));

            mContentViewState = (TextView) bubbleLayout.findViewById(R.id.tv_course_status_second);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(bubbleLayout, lp);
        }


        /**
         * The content view is shown only when the stored talking-user preference is on. The text
         * is set either way, so a later setTalkingUserEnable(true) can reveal it.
         */
        public void setContentText(String txt) {
            if (mContentViewState != null) {
                mContentViewState.setVisibility(GONE);
            }
            if (mContentView != null) {
                mContentView.setVisibility(SharedPereferencesUtils.getTalkingUserShowed(context) ? VISIBLE : GONE);
                mContentView.setText(txt);
            }
        }

        public void setStateContentText(String txt) {
            if (mContentView != null) {
                mContentView.setVisibility(GONE);
            }
            if (mContentViewState != null) {
                mContentViewState.setVisibility(VISIBLE);
                mContentViewState.setText(txt);
            }
        }

        /**
         * 设置发言人员操作
         */
        public void setTalkingUserEnable(boolean show) {
            if (mContentView == null) {
                return;
            }

            // Showing needs both the stored preference and no active failover. Hiding has no
            // conditions.
            if (show) {
                if (SharedPereferencesUtils.getTalkingUserShowed(context)) {
                    if (!mShowMeetingFailoverToast) {
                        mContentView.setVisibility(VISIBLE);
                    }
                }
            } else {
                mContentView.setVisibility(GONE);
            }
        }

        /**
         * Hides only the state view; the content view keeps its current visibility.
         */
        public void hideStateToast(){
            if (mContentViewState != null) {
                mContentViewState.setVisibility(GONE);
            }
        }

        /**
         * Empties the inflated layout. The outer hide method then detaches this container and
         * dismisses its popup.
         */
        public void clear() {
            if (bubbleLayout != null) {
                bubbleLayout.removeAllViews();
                bubbleLayout = null;
            }
        }
    }

    /**
     * Holder whose static field is initialized on the first call to get(), so the single instance
     * is created lazily.
     */
    private static class MtgUIBubbleToastHolder {
        private static final MtgUIBubbleToastUtils INSTANCE = new MtgUIBubbleToastUtils();
    }

}
