/*
 * Shows the meeting's user list inside a popup panel and lets the user filter it by name, with the
 * rows and the full and filtered lists kept in MtgUIUserListAdapter. createView inflates the
 * layout and wires every listener, so it must run before any other method touches the fields.
 * Typing posts a delayed message to searchHandler, which calls searchUserList to build a filtered
 * list from the adapter's full list. Outside callers report user changes through addItem,
 * deleteItem, updateItem and moveItem, which send position notifications in normal mode and mostly
 * re-run the search in search mode. A scroll listener records the visible range and whether the
 * list is moving, so volume updates touch only visible rows while the list is still.
 */
package tb.mtguiengine.mtgui.module.userlist.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.listener.IMtgUIPopupViewListener;
import tb.mtguiengine.mtgui.module.userlist.adapter.MtgUIUserListAdapter;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.MtgKeyboardManager;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;

/**
 * 用户列表
 */
public class MtgUIUserListViewModule extends MtgUIBasePopupContent implements MtgUIUserListAdapter.IMtgUIUserListItemListener {


    /**
     * Message code for the delayed search; afterTextChanged and the item methods remove any
     * pending one before posting, so at most one search is queued.
     */
    private final static int SEARCH_MSG = 17;
    /**
     * Delay in milliseconds. If "a" and then "ab" are typed 200 ms apart, the first message is
     * removed and one search runs 500 ms after the last keystroke.
     */
    private final static long SEARCH_DELAY = 500;
    private IMtgUIUserListViewListener mUserListViewListener;
    private MtgUIUserListAdapter mUserListAdapter = new MtgUIUserListAdapter();
    private RecyclerView mRlvUserList;

    private View mTvInvitation;
    private View mTvRequestPermisson;
    private View mSearchButrton;
    private View mSearchButrtonCancel;
    private View mSearchResultNullTips;
    private View mViewNullResult;
    private EditText mSearchUserEt;
    private View mTopSearch;
    /**
     * First and last visible adapter positions, written only by getVisibleItemPosition from the
     * scroll listener; updateVisibleItemVolume compares against them.
     */
    private int mFirstVisiblePosition;
    private int mLastVisiblePosition;
    /**
     * True while the list is dragged or settling, false once it goes idle; volume updates are
     * dropped while it is true.
     */
    private boolean mIsScrolling = false;
    private MtgUIRequestPermissionView mRequestPermissionView;
    /**
     * 监听输入完成后搜索
     */
    private Handler searchHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Empty or blank text maps to "", which searchUserList treats as leaving the filter.
            // Any other text is passed untrimmed, and the match itself reads the field again in
            // isNameContainsSearchKey.
            if (msg.what == SEARCH_MSG)
                searchUserList(TextUtils.isEmpty(mSearchUserEt.getText()) || TextUtils
                        .isEmpty(mSearchUserEt.getText().toString().trim()) ? ""
                        : mSearchUserEt.getText().toString());
            return false;
        }
    });
    private MtgKeyboardManager.OnSoftKeyBoardChangeListener mKeyBoardListener;

    @Override
    public void onShowWithAnimationEnd() {
        super.onShowWithAnimationEnd();
        // A visible search field means the panel was left in search mode. This resets it the same
        // way as the cancel button, but without scrolling to the top or hiding the keyboard.
        if (mSearchUserEt.getVisibility() == View.VISIBLE) {
            //clear search mode
            mTopSearch.setVisibility(View.GONE);
            mViewNullResult.setVisibility(View.GONE);
            mSearchResultNullTips.setVisibility(View.GONE);
            mSearchUserEt.setVisibility(View.GONE);
            mSearchButrtonCancel.setVisibility(View.GONE);
            mSearchButrton.setVisibility(View.VISIBLE);
            // Clearing the text fires afterTextChanged, so a search with "" also runs 500 ms
            // later. It calls resetSearchMode again and sets mViewNullResult to the cancel
            // button's visibility, which is GONE here.
            mSearchUserEt.setText("");
            mUserListAdapter.resetSearchMode();
        }
    }

    @Override
    protected View createView(Context context, ViewGroup parent) {
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.view_meeting_userlist, parent, false);
        mRlvUserList = contentView.findViewById(R.id.rlv_userlist);

        mSearchButrton = contentView.findViewById(R.id.rl_search_button);
        mSearchButrtonCancel = contentView.findViewById(R.id.rl_search_button_cancel);
        mSearchResultNullTips = contentView.findViewById(R.id.tv_search_result_null);
        mViewNullResult = contentView.findViewById(R.id.view_null_result);
        mSearchUserEt = contentView.findViewById(R.id.userlist_search_et);
        mTopSearch = contentView.findViewById(R.id.ll_top_search);

        mSearchUserEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                //点击搜索按钮收起键盘
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                    MtgKeyboardManager.getInstance().hideKeyBoard(mContext, mSearchUserEt);
                return false;
            }
        });
        // Focus drives cursor visibility and the soft keyboard together, so the keyboard opens on
        // focus and closes when focus leaves.
        mSearchUserEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mSearchUserEt.setCursorVisible(true);
                    MtgKeyboardManager.getInstance().showKeyBoard(context, mSearchUserEt);
                }
                else{
                    mSearchUserEt.setCursorVisible(false);
                    MtgKeyboardManager.getInstance().hideKeyBoard(context, mSearchUserEt);
                }
            }
        });
        // Keeps the cursor in step with the keyboard whatever opened or closed it. The listener is
        // registered on the shared manager, and destroyView unregisters it so the manager stops
        // calling into this module.
        mKeyBoardListener = new MtgKeyboardManager.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow() {
                mSearchUserEt.setCursorVisible(true);
            }

            @Override
            public void keyBoardHide() {
                mSearchUserEt.setCursorVisible(false);
            }
        };
        MtgKeyboardManager.getInstance().registerKeyBoardListener(mKeyBoardListener);

        // Leaves search mode: hides the search bar and tips, brings back the search button, clears
        // the text, puts the adapter back on the full list and scrolls to the top.
        mSearchButrtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTopSearch.setVisibility(View.GONE);
                mViewNullResult.setVisibility(View.GONE);
                mSearchResultNullTips.setVisibility(View.GONE);
                mSearchUserEt.setVisibility(View.GONE);
                mSearchButrtonCancel.setVisibility(View.GONE);
                mSearchButrton.setVisibility(View.VISIBLE);
                mSearchUserEt.setText("");
                mUserListAdapter.resetSearchMode();
                mRlvUserList.scrollToPosition(0);
                MtgKeyboardManager.getInstance().hideKeyBoard(context, mSearchUserEt);
            }
        });

        // Enters search mode. mViewNullResult is shown while the field is still empty, and the
        // field takes focus so typing can start at once.
        mSearchButrton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTopSearch.setVisibility(View.VISIBLE);
                mViewNullResult.setVisibility(View.VISIBLE);
                mSearchButrtonCancel.setVisibility(View.VISIBLE);
                mSearchButrton.setVisibility(View.GONE);
                mSearchUserEt.setVisibility(View.VISIBLE);
                mSearchUserEt.setFocusable(true);
                mSearchUserEt.setFocusableInTouchMode(true);
                mSearchUserEt.requestFocus();

                MtgKeyboardManager.getInstance().showKeyBoard(context, mSearchUserEt);
            }
        });

        // On the Done action the keyboard is hidden; returning false leaves the editor's default
        // handling in place.
        mSearchUserEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {// 如果按下“完成”
                    MtgKeyboardManager.getInstance().hideKeyBoard(context, mSearchUserEt);
                }
                return false;
            }
        });

        mSearchUserEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: any earlier pending search is dropped, so only the text present 500 ms
                // after the last edit is searched.
                if (searchHandler.hasMessages(SEARCH_MSG))
                    searchHandler.removeMessages(SEARCH_MSG);
                searchHandler.sendEmptyMessageDelayed(SEARCH_MSG, SEARCH_DELAY);
            }
        });

        ((SimpleItemAnimator) mRlvUserList.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter gets its context before it is attached to the RecyclerView below.
        mUserListAdapter.create(context);
        mUserListAdapter.setUserListItemListener(this);
        // An IndexOutOfBoundsException thrown during layout is logged and that layout pass is
        // skipped, instead of crashing the popup.
        mRlvUserList.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    LocalTRCLOG.error("an RecyclerView inner exception bug occurred when onLayoutChildren ( layout: LinearLayoutManager )!");
                }
            }
        });
        mRlvUserList.setAdapter(mUserListAdapter);
        // Tracks scroll state so updateVisibleItemVolume knows the current visible range and
        // whether the list is moving.
        mRlvUserList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                getVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The range is re-read when the list comes to rest, after the last onScrolled of
                // the fling.
                switch (newState) {
                    //静止
                    case RecyclerView.SCROLL_STATE_IDLE:
                        mIsScrolling = false;
                        getVisibleItemPosition();
                        break;
                    //手动拖动
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        mIsScrolling = true;
                        break;
                    //惯性滑动
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        mIsScrolling = true;
                        break;
                }
            }
        });

        mTvRequestPermisson = contentView.findViewById(R.id.tv_userlist_request_permission);
        mTvRequestPermisson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The permission view is created once on first click and reused afterwards; its
                // user info is set only at creation. Without a listener the click does nothing.
                if (mRequestPermissionView == null) {
                    mRequestPermissionView = new MtgUIRequestPermissionView();
                    mRequestPermissionView.setUserInfo(mUserInfo);
                }
                if (mUserListViewListener != null) {
                    mUserListViewListener.onPopupViewShow(mRequestPermissionView);
                }
            }
        });
        mTvInvitation = contentView.findViewById(R.id.tv_userlist_invitation);
        // The invitation click handler is empty.
        mTvInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return contentView;
    }

    private void searchUserList(String keyWord) {
        // With no users in the adapter, the search returns and leaves the views as they are.
        if (mUserListAdapter.getAllUserList() == null || mUserListAdapter.getAllUserList().size() <= 0) {
            return;
        }
        if (TextUtils.isEmpty(keyWord)) {
            // With an empty key, mViewNullResult copies the cancel button's visibility: shown
            // while still in search mode, hidden after cancel.
            mViewNullResult.setVisibility(mSearchButrtonCancel.getVisibility());
            mSearchResultNullTips.setVisibility(View.GONE);
            mUserListAdapter.resetSearchMode();
        } else {
            mViewNullResult.setVisibility(View.GONE);
            List<MtgUIUser> searchList = new ArrayList<>();
            searchList.clear();
            // Toolbar entries (isAssistToolbar or isParticipantToolbar) are never searched. For
            // example, a name "Alice" with "LI" typed matches because both sides are lower-cased.
            for (MtgUIUser user : mUserListAdapter.getAllUserList()) {
                if (!(user.isAssistToolbar || user.isParticipantToolbar))
                    if (isNameContainsSearchKey(user.getDisplayName()))
                        searchList.add(user);
            }
            mUserListAdapter.setSearchUserList(searchList);
            // The "no result" tip shows only when nothing matched.
            mSearchResultNullTips.setVisibility(searchList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void onShow() {
        mUserListAdapter.notifyDataSetChanged();
        _requestPermissionViewShow();
    }

    @Override
    public void setOrientation(int orientation) {
        // In portrait the parent's height is set to -1 (MATCH_PARENT); other orientations leave it
        // unchanged.
        if (orientation == Configuration.ORIENTATION_PORTRAIT && mRootView != null && mRootView
                .getParent() != null) {
            ((View) mRootView.getParent()).getLayoutParams().height = -1;
        }
    }

    @Override
    public void destroyView() {
        // The listener is cleared before destroy, and the keyboard listener is unregistered last,
        // so no callbacks reach this module once it is torn down.
        super.destroyView();
        mContext = null;
        mUserListAdapter.setUserListItemListener(null);
        mUserListAdapter.destroy();
        MtgKeyboardManager.getInstance().unRegisterKeyBoardListener(mKeyBoardListener);
    }

    /**
     * 刷新成员列表
     */
    public void refreshListMeetingUsers() {
        mUserListAdapter.notifyDataSetChanged();
    }

    /**
     * 设置视图的回调
     *
     * @param listener
     */
    public void setUserListViewListener(IMtgUIUserListViewListener listener) {
        mUserListViewListener = listener;
    }

    /**
     * 设置所有成员列表
     *
     * @param listMeetingUsers
     */
    public void setListMeetingUsers(List<MtgUIUser> listMeetingUsers) {
        mUserListAdapter.setListMeetingUsers(listMeetingUsers);
    }

    /**
     * 更新正在开音频用户
     */
    public void checkUnOpenedAudioUser() {
        mUserListAdapter.checkUnOpenedAudioUser();
    }

    /**
     * 设置可开音频用户个数
     *
     * @param count
     */
    public void setAudioNumber(int count) {
        mUserListAdapter.setAudioNumber(count);
    }

    /**
     * 设置正在开音频用户uid列表
     *
     * @param audioUsersList
     */
    public void setAudioUsers(List<Integer> audioUsersList) {
        mUserListAdapter.setAudioUsers(audioUsersList);
    }

    /**
     * 当主持人变化时
     */
    public void onSelfHostChange() {
        mUserListAdapter.onSelfHostChange();
        // The button is only refreshed while shown; onShow handles the hidden case on the next
        // showing.
        if (!isHidden()) _requestPermissionViewShow();
        if (mRequestPermissionView != null) mRequestPermissionView.onSelfHostChange();
    }

    /**
     * 当自己变成演讲者时
     */
    public void onSelfPresenterChange() {
        mUserListAdapter.onSelfPresenterChange();
    }

    /**
     * 当全员权限变化时
     *
     * @param permission
     */
    public void onGlobalPermissionChange(int permission) {
        mUserListAdapter.onGlobalPermissionChange(permission);
    }


    /**
     * 刷新按钮状态
     */
    public void refreshItemmoreViewStatus() {
        mUserListAdapter.refreshItemmoreViewStatus();
    }

    /**
     * update assistant count
     *
     * @param assistCount
     */
    public void updateAssistCount(int assistCount) {
        mUserListAdapter.updateAssistCount(assistCount);
    }

    //region ========================================= UserItem事件 =========================================
    public void addItem(int position, MtgUIUser user) {
        // Ignored while hidden. In normal mode the position refers to the full list. In search
        // mode it does not match the filtered rows, so the search is re-run after the same
        // debounce.
        if (isHidden()) return;
        if (!mUserListAdapter.isSearchMode()) {
            mUserListAdapter.notifyItemInserted(position);
        } else {
            if (searchHandler.hasMessages(SEARCH_MSG)) searchHandler.removeMessages(SEARCH_MSG);
            searchHandler.sendEmptyMessageDelayed(SEARCH_MSG, SEARCH_DELAY);
        }
    }

    /**
     * In search mode the user is located by uid in the filtered list. For example, with filtered
     * uids [5, 9] and uid 9 deleted, index 1 is removed from the adapter's search list and row 1
     * is notified.
     */
    public void deleteItem(int position, int uid) {
        if (isHidden()) return;
        if (!mUserListAdapter.isSearchMode()) {
            mUserListAdapter.notifyItemRemoved(position);
        } else {
            int sIndex = indexOfInSearch(uid);
            if (sIndex >= 0) {
                mUserListAdapter.getSearchUserList().remove(sIndex);
                mUserListAdapter.notifyItemRemoved(sIndex);
            }
        }
    }

    public void updateItem(int position) {
        // Same pattern as addItem: a direct change notice in normal mode, a debounced re-search in
        // search mode.
        if (isHidden()) return;
        if (!mUserListAdapter.isSearchMode()) {
            mUserListAdapter.notifyItemChanged(position);
        } else {
            if (searchHandler.hasMessages(SEARCH_MSG)) searchHandler.removeMessages(SEARCH_MSG);
            searchHandler.sendEmptyMessageDelayed(SEARCH_MSG, SEARCH_DELAY);
        }
    }
    //endregion

    private int indexOfInSearch(int uid) {
        // Linear scan by uid over the adapter's filtered list; returns -1 when the list is null or
        // empty or has no match, and skips null entries.
        List<MtgUIUser> users = mUserListAdapter.getSearchUserList();
        if (users == null || users.isEmpty()) return -1;
        for (int i = 0; i < users.size(); i++) {
            MtgUIUser user = users.get(i);
            if (user != null && uid == user.getUid()) return i;
        }
        return -1;
    }

    private boolean isNameContainsSearchKey(String k) {
        // Case-insensitive substring test against the field's current text; an empty name or an
        // empty field never matches.
        if (TextUtils.isEmpty(k) || TextUtils.isEmpty(mSearchUserEt.getText())) return false;
        return k.toLowerCase().contains(mSearchUserEt.getText().toString().toLowerCase());
    }

    /**
     * UserList界面打开时，检测正在说话人
     * 根据用户列表可视范围做操作
     *
     * @param user
     */
    public void updateVisibleItemVolume(MtgUIUser user, int volume) {
        // Dropped while hidden or scrolling. For example, with a recorded range of 3 to 10, a user
        // at position 12 gets no volume update.
        if (isHidden()) return;
        if (mIsScrolling) return;
        int item = mUserListAdapter.getUserPosition(user);
        if (item >= mFirstVisiblePosition && item <= mLastVisiblePosition) {
            mUserListAdapter.setUserVolume(user.getUid(), volume);
        }
    }

    /**
     * @param fromPosition
     * @param toPositon
     * @see android.support.v7.widget.RecyclerView.Adapter#notifyItemMoved(int, int)
     */
    public void moveItem(int fromPosition, int toPositon) {
        if (isHidden()) return;
        // Same pattern as addItem: a direct move notice in normal mode, a debounced re-search in
        // search mode.
        if (!mUserListAdapter.isSearchMode()) {
            mUserListAdapter.notifyItemMoved(fromPosition, toPositon);
        } else {
            if (searchHandler.hasMessages(SEARCH_MSG)) searchHandler.removeMessages(SEARCH_MSG);
            searchHandler.sendEmptyMessageDelayed(SEARCH_MSG, SEARCH_DELAY);
        }
    }


    public void updateAllItem() {
        // Unlike the per-item methods, this refreshes even while hidden.
        mUserListAdapter.notifyDataSetChanged();
    }

    /**
     * 邀请发布权限显示
     */
    private void _requestPermissionViewShow() {
        // A host never sees the permission request button; every other user does.
        if (mMtgControlKit.isSelfHost()) {
            mTvRequestPermisson.setVisibility(View.GONE);
        } else {
            mTvRequestPermisson.setVisibility(View.VISIBLE);
        }
    }

    //region ==============================================打开音频视频失败===================================================
    public void onAudioOpenFailedByAudioMax(int aMax) {
        // The audio and video failure notices are forwarded to the adapter, which takes the
        // allowed maximum.
        mUserListAdapter.onAudioOpenFailedByAudioMax(aMax);
    }

    public void onVideoOpenFailedByVideoMax(int vMax) {
        mUserListAdapter.onVideoOpenFailedByVideoMax(vMax);
    }

    @Override
    public void onPopupViewShow(MtgUIBasePopupContent view) {
        if (mUserListViewListener != null) {
            mUserListViewListener.onPopupViewShow(view);
        }
    }

    private void getVisibleItemPosition() {
        // The check always passes with the manager set in createView. On an empty list both
        // positions come back as RecyclerView.NO_POSITION.
        if (mRlvUserList.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) mRlvUserList.getLayoutManager();
            mFirstVisiblePosition = manager.findFirstVisibleItemPosition();
            mLastVisiblePosition = manager.findLastVisibleItemPosition();
        }
    }

    /**
     * Adds nothing to IMtgUIPopupViewListener; it serves as this view's listener type.
     */
    public interface IMtgUIUserListViewListener extends IMtgUIPopupViewListener {
    }
}
