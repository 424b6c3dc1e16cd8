package tb.mtguiengine.mtgui.view.chat.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talriro.jupiter.response.live.WDRoomMessage;

import java.util.List;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.model.MtgUIMeetingConfig;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;
import tb.mtguiengine.mtgui.view.chat.jupiter.AnswerBackInterface;
import tb.mtguiengine.mtgui.view.chat.jupiter.AnswerQuestionInterface;
import tb.mtguiengine.mtgui.view.chat.jupiter.MtgUIToolBarRedInterface;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.BaseMessage;

/**
 * The chat popup: tabs for the group chat, the notices and the Q&A (each shown as the meeting's
 * parameters allow), with a red mark on a tab and on the toolbar for what arrives unseen; a
 * question is answered on its own screen.
 */
public class MtgUIMeetingChatHomeView extends MtgUIBasePopupContent implements View.OnClickListener,
        AnswerQuestionInterface, AnswerBackInterface {
    /**
     * These indices address mTabViews, mTabTitles, mTabReds and mUnread, and must match the order
     * of the titles and reds arrays in createView.
     */
    private static final int TAB_CHAT = 0;
    private static final int TAB_NOTICE = 1;
    private static final int TAB_ASK = 2;

    private final MtgUIMeetingChatView mChatView;
    private final MtgUIMeetingNoticeView mNoticeView;
    private final MtgUIMeetingAskView mAskView;
    private MtgUIMeetingAnswerView mAnswerView;
    private MtgUIToolBarRedInterface mMtgUIToolBarRedInterface;

    private View mLlHome;
    private View mLlAnswer;
    private View[] mTabViews = new View[3];
    /**
     * Titles and red marks stay null until createView runs; _selectTab and _markUnread check for
     * that.
     */
    private View[] mTabTitles = new View[3];
    private View[] mTabReds = new View[3];
    /** Tabs with something unseen, kept for the marks of a popup not yet built. */
    private boolean[] mUnread = new boolean[3];
    /**
     * -1 until createView finds the first shown tab; onShow falls back to the chat tab while it is
     * still -1.
     */
    private int mCurrentTab = -1;

    public MtgUIMeetingChatHomeView(Context context) {
        mContext = context;
        mChatView = new MtgUIMeetingChatView(context);
        mNoticeView = new MtgUIMeetingNoticeView(context);
        mAskView = new MtgUIMeetingAskView(context);
        // Tab contents are built here, before the popup's own view, so pushes reach them even when
        // no popup has been built yet.
        mTabViews[TAB_CHAT] = mChatView.createView(context);
        mTabViews[TAB_NOTICE] = mNoticeView.createView(context);
        mTabViews[TAB_ASK] = mAskView.createView(context);
        mAskView.setAnswerQuestionInterface(this);
        // All tabs start hidden, so whatever arrives before the first show is marked unread.
        _setTabsHidden();
    }

    public void setMtgUIToolBarRedInterface(MtgUIToolBarRedInterface mtgUIToolBarRedInterface) {
        mMtgUIToolBarRedInterface = mtgUIToolBarRedInterface;
    }

    @Override
    protected View createView(Context context, ViewGroup rootViewLayout) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_meeting_chat_home, rootViewLayout, false);
        mLlHome = rootView.findViewById(R.id.im_ll_home);
        mLlAnswer = rootView.findViewById(R.id.im_ll_answer);
        // A fresh answer screen is made each time the popup's view is built.
        mAnswerView = new MtgUIMeetingAnswerView(context, null);
        mAnswerView.setAnswerBackInterface(this);
        ((ViewGroup) mLlAnswer).addView(mAnswerView);
        ViewGroup content = rootView.findViewById(R.id.im_vp_content);
        int[] titles = {R.id.im_rl_title_chat, R.id.im_rl_title_notice, R.id.im_rl_title_ask};
        int[] reds = {R.id.im_tv_red_chat, R.id.im_tv_red_notice, R.id.im_tv_red_ask};
        MtgUIMeetingConfig config = MtgEngineMgr.getInstance().getMtgToken();
        boolean[] shown = {config.isShowChatView(), config.isShowNoticeView(), config.isShowAskView()};
        for (int i = 0; i < 3; i++) {
            // A view can have only one parent, so a tab content still held by an earlier layout is
            // detached first; addView would otherwise throw IllegalStateException.
            if (mTabViews[i].getParent() != null) {
                ((ViewGroup) mTabViews[i].getParent()).removeView(mTabViews[i]);
            }
            content.addView(mTabViews[i]);
            mTabTitles[i] = rootView.findViewById(titles[i]);
            mTabTitles[i].setOnClickListener(this);
            mTabTitles[i].setVisibility(shown[i] ? View.VISIBLE : View.GONE);
            mTabReds[i] = rootView.findViewById(reds[i]);
            // Restores the marks that _markUnread recorded while no popup view existed.
            mTabReds[i].setVisibility(mUnread[i] ? View.VISIBLE : View.GONE);
            // The first tab the config shows becomes current only if none was chosen before; with
            // no tab shown it stays -1.
            if (shown[i] && mCurrentTab < 0) {
                mCurrentTab = i;
            }
        }
        // A rebuilt popup always opens on the tab list, never on the answer screen.
        goToqChatHome(false);
        return rootView;
    }

    @Override
    protected void onShow() {
        _selectTab(mCurrentTab < 0 ? TAB_CHAT : mCurrentTab);
    }

    @Override
    protected void onDismiss() {
        // With every tab hidden while closed, each new item marks its tab and the toolbar.
        _setTabsHidden();
    }

    private void _setTabsHidden() {
        mChatView.setChatViewHidden(true);
        mNoticeView.setViewHidden(true);
        mAskView.setViewHidden(true);
    }

    private void _selectTab(int tab) {
        mCurrentTab = tab;
        // The other two tabs stay hidden, so items for them still get a red mark.
        _setTabsHidden();
        for (int i = 0; i < 3; i++) {
            mTabViews[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
            if (mTabTitles[i] != null) {
                mTabTitles[i].setSelected(i == tab);
            }
        }
        mUnread[tab] = false;
        if (mTabReds[tab] != null) {
            mTabReds[tab].setVisibility(View.GONE);
        }
        if (tab == TAB_CHAT) {
            mChatView.onShow();
        } else if (tab == TAB_NOTICE) {
            mNoticeView.onShow();
        } else {
            mAskView.onShow();
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < 3; i++) {
            // Titles are matched by identity; a click on anything else does nothing.
            if (v == mTabTitles[i]) {
                _selectTab(i);
            }
        }
    }

    /** A tab not in sight gets a red mark, and the toolbar too while the popup is closed. */
    private void _markUnread(int tab, boolean tabHidden) {
        // A tab in sight shows the item directly and needs no mark.
        if (!tabHidden) {
            return;
        }
        mUnread[tab] = true;
        if (mTabReds[tab] != null) {
            mTabReds[tab].setVisibility(View.VISIBLE);
        }
        // The toolbar mark is shown only while the popup itself is hidden.
        if (isHidden() && mMtgUIToolBarRedInterface != null) {
            mMtgUIToolBarRedInterface.showRed();
        }
    }

    public void onMessagePush(BaseMessage message) {
        // Type 1 goes to the chat tab and 5 to the Q&A tab; other types are dropped.
        if (message.messageType == 1) {
            // The hidden state is read once, so the push and the mark see the same value.
            boolean hidden = mChatView.isChatViewHidden();
            mChatView.onMessagePush(message, hidden);
            _markUnread(TAB_CHAT, hidden);
        } else if (message.messageType == 5) {
            boolean hidden = mAskView.isAskViewHidden();
            mAskView.onMessagePush(message);
            _markUnread(TAB_ASK, hidden);
        }
    }

    @Override
    public void goToqAnswerQuestion(WDRoomMessage roomMessage) {
        mLlHome.setVisibility(View.GONE);
        mLlAnswer.setVisibility(View.VISIBLE);
        mAnswerView.setAskMessage(roomMessage);
    }

    @Override
    public void goToqChatHome(boolean answered) {
        mLlAnswer.setVisibility(View.GONE);
        mLlHome.setVisibility(View.VISIBLE);
        // The Q&A list is reloaded only when an answer was sent.
        if (answered) {
            mAskView.refresh();
        }
    }

    public void showIMLoading() {
        mChatView.showIMLoading();
        mAskView.showIMLoading();
    }

    public void hideIMLoading() {
        mChatView.hideIMLoading();
        mAskView.hideIMLoading();
    }

    public void loginIMSuccess() {
        mChatView.loginIMSuccess();
        mAskView.loginIMSuccess();
    }

    public void loginIMFailed() {
        mChatView.loginIMFailed();
        mAskView.loginIMFailed();
    }

    public void setIMConnectFailedListener(MtgUIMeetingConnectView.IMConnectFailedListener listener) {
        mChatView.setIMConnectFailedListener(listener);
        mAskView.setIMConnectFailedListener(listener);
    }

    public void setSelfUserInfo(MtgUIUser selfUserInfo) {
        mChatView.setSelfUserInfo(selfUserInfo);
        mNoticeView.setSelfUserInfo(selfUserInfo);
        mAskView.setSelfUserInfo(selfUserInfo);
    }

    public void setUsersList(List<MtgUIUser> users) {
        mChatView.setUsersList(users);
        mNoticeView.setUsersList(users);
    }

    public void onChatUserJoin(int uid, String name) {
        mChatView.onChatUserJoin();
        // Joins and leaves appear as notices; the chat view is only told that someone joined.
        boolean hidden = mNoticeView.isNoticeViewHidden();
        mNoticeView.onChatUserJoin(uid, name, hidden, true);
        _markUnread(TAB_NOTICE, hidden);
    }

    public void onChatUserLeft(int uid, long reason) {
        mChatView.onChatUserLeft();
        boolean hidden = mNoticeView.isNoticeViewHidden();
        mNoticeView.onChatUserLeft(uid, reason, hidden);
        _markUnread(TAB_NOTICE, hidden);
    }

    public void onChatCallInterruptionLeft(int uid) {
        // Leaving through an interrupted call adds a notice but marks nothing unread.
        mNoticeView.onChatCallInterruptionLeft(uid, mNoticeView.isNoticeViewHidden());
    }

    public void onModifyDisplayName(int uid, String oldName, String newName) {
        mChatView.onModifyDisplayName(uid, oldName, newName);
        mNoticeView.onModifyDisplayName(uid, oldName, newName);
    }

    public void onModifyHost(int oldHostUid, int newHostUid) {
        mAskView.onModifyHost(oldHostUid, newHostUid);
    }

    public void onMeetingReady() {
        mChatView.refreshChatMsg();
    }

    public void onChatPermission(int permission) {
        mChatView.onChatPermission(permission);
    }

    @Override
    public void setOrientation(int orientation) {
        mChatView.setOrientation(orientation);
    }

    public void enterChatRoomSuccess() {
        mChatView.enterChatRoomSuccess();
    }

    public void enterLiveRoomSuccess() {
        mAskView.enterLiveRoomSuccess();
    }

    public void refreshChatMsg() {
        mChatView.refreshChatMsg();
    }

    @Override
    public void destroyView() {
        // The tab contents are destroyed before the base popup.
        mChatView.destroyView();
        mAskView.destroyView();
        super.destroyView();
    }
}
