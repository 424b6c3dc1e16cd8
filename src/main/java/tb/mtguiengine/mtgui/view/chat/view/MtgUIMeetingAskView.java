/*
 * Builds and drives the room's Q&A tab: a scrolling list of question messages plus a text input
 * for posting new questions, owned by an outer screen that calls into it. createView must run
 * first, since it inflates the layout, finds the widgets and creates the adapter; later calls
 * null-check those fields before use. The list mListLiveRoomData is filled on two paths:
 * enterLiveRoomSuccess requests stored history, which the callBack field reverses and puts in
 * place of the list, and onMessagePush appends live messages. The host uid and the local user
 * decide whether the adapter treats the user as host, and tapping an item forwards it through
 * AnswerQuestionInterface.
 */
package tb.mtguiengine.mtgui.view.chat.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.core.MsgType;
import com.talriro.jupiter.response.GetRoomMessageListResponse;
import com.talriro.jupiter.response.live.RoomSendMessageResponse;
import com.talriro.jupiter.response.live.WDRoomMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.utils.MtgKeyboardManager;
import tb.mtguiengine.mtgui.utils.MtgUIToastUtils;
import tb.mtguiengine.mtgui.view.chat.adapter.AnswerContentAdapter;
import tb.mtguiengine.mtgui.view.chat.base.OnItemClickListener;
import tb.mtguiengine.mtgui.view.chat.jupiter.AnswerQuestionInterface;
import tb.mtguiengine.mtgui.view.chat.jupiter.manager.Jupiter;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.BaseMessage;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.RoomMessage;

public class MtgUIMeetingAskView implements View.OnClickListener {

    public MtgUIMeetingAskView(Context context) {
        mContext = context;
    }

    private MtgUIUser mSelfUserInfo;
    /**
     * Uid of the current host; 0 until onModifyHost first runs, so setSelfUserInfo called earlier
     * compares against 0.
     */
    private int mHostUid;

    /**
     * Needs a non-null user, because its uid is read without a check; the host flag reaches the
     * adapter only once the adapter exists.
     */
    public void setSelfUserInfo(MtgUIUser selfUserInfo) {
        this.mSelfUserInfo = selfUserInfo;
        boolean isSelfHost = (mSelfUserInfo.getUid() == mHostUid) ? true : false;
        if (answerContentAdapter != null) {
            answerContentAdapter.setSelfHost(isSelfHost);
        }

        if (answerLinearInput != null) {
            if (isSelfHost) {
                answerLinearInput.setVisibility(View.VISIBLE);
            } else {
                answerLinearInput.setVisibility(View.GONE);
            }
            answerLinearInput.setVisibility(View.GONE);
        }
    }

    /**
     * actionType is not read; only the new host uid matters, and while mSelfUserInfo is still null
     * the user is treated as not host.
     */
    public void onModifyHost(int actionType, int uid) {
        this.mHostUid = uid;
        boolean isSelfHost = (mSelfUserInfo != null && mSelfUserInfo.getUid() == mHostUid) ? true : false;
        if (answerContentAdapter != null) {
            answerContentAdapter.setSelfHost(isSelfHost);
        }

        if (answerLinearInput != null) {
            if (isSelfHost) {
                answerLinearInput.setVisibility(View.VISIBLE);
            } else {
                answerLinearInput.setVisibility(View.GONE);
            }
            answerLinearInput.setVisibility(View.GONE);
        }
    }

    private Context mContext;

    /**
     * Backing list handed to the adapter in initAnswerContentList; each change to it is followed
     * by notifyDataSetChanged so the list redraws.
     */
    private List<WDRoomMessage> mListLiveRoomData = new ArrayList<WDRoomMessage>();
    private AnswerQuestionInterface mAnswerQuestionInterface;

    private RecyclerView mrvAnswerContent;
    private AnswerContentAdapter answerContentAdapter;
    private LinearLayout mLLInputLayout;// 发表留言控件
    private LinearLayout answerLinearInput;
    private EditText answerEditText;
    private Button answerButton;

    private View mAskTabView;
    private MtgUIMeetingConnectView mConnectView;

    private MtgKeyboardManager.OnSoftKeyBoardChangeListener mKeyBoardListener;

    /**
     * Only recorded here: onShow and setViewHidden set it and isAskViewHidden reads it; nothing
     * else in this class uses it.
     */
    private boolean isAskViewHidden = true;
    /**
     * One-shot flag set by refresh(): the next pushed batch scrolls to the end wherever the user
     * is, then the flag resets.
     */
    private boolean isRefresh = false;

    // 创建提问页面视图
    public View createView(Context context) {
        this.mContext = context;
        // Inflated with no parent, so the caller must add the returned view to its own container.
        mAskTabView = LayoutInflater.from(context).inflate(R.layout.view_meeting_ask, null);
        mLLInputLayout = (LinearLayout) mAskTabView.findViewById(R.id.ll_input_layout);
        mrvAnswerContent = (RecyclerView) mAskTabView.findViewById(R.id.answer_rv_content);
        answerLinearInput = (LinearLayout) mAskTabView.findViewById(R.id.answer_ll_input);
        answerEditText = (EditText) mAskTabView.findViewById(R.id.answer_et_input_msg);
        answerButton = (Button) mAskTabView.findViewById(R.id.answer_bt_send);
        mConnectView = (MtgUIMeetingConnectView) mAskTabView.findViewById(R.id.chat_connect_view);
        // Starts in the connecting state; loginIMSuccess or hideIMLoading later swap the
        // placeholder for the list.
        mConnectView.showConnectView();
        answerButton.setOnClickListener(this);

        initListener();
        initAnswerContentList();
        return mAskTabView;
    }

    private void initListener() {
        // 监听软键盘的弹出和收起
        mKeyBoardListener = new MtgKeyboardManager.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow() {
                if (mLLInputLayout == null) return;

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLLInputLayout.getLayoutParams();
                // Raising the input row's bottom margin by the keyboard height keeps it visible
                // above the keyboard; keyBoardHide sets it back to zero. The listener stays
                // registered on the shared keyboard manager until destroyView.
                layoutParams.setMargins(0, 0, 0, MtgKeyboardManager.getInstance().getKeyboardHeight());
                mLLInputLayout.setLayoutParams(layoutParams);
            }

            @Override
            public void keyBoardHide() {
                if (mLLInputLayout == null) return;

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLLInputLayout.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                mLLInputLayout.setLayoutParams(layoutParams);
            }
        };
        MtgKeyboardManager.getInstance().registerKeyBoardListener(mKeyBoardListener);
    }

    private void initAnswerContentList() {
        answerContentAdapter = new AnswerContentAdapter(mContext, mListLiveRoomData);
        LinearLayoutManager liveLayoutManager = new LinearLayoutManager(mContext);
        mrvAnswerContent.setLayoutManager(liveLayoutManager);
        mrvAnswerContent.setAdapter(answerContentAdapter);
        answerContentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, WDRoomMessage roomMessage) {
                // Hands the tapped message to the outer screen through the interface, if one is
                // set; otherwise the tap does nothing.
                if (mAnswerQuestionInterface != null) {
                    mAnswerQuestionInterface.goToqAnswerQuestion(roomMessage);
                }
            }
        });
    }

    public void setAnswerQuestionInterface(AnswerQuestionInterface answerQuestionInterface) {
        this.mAnswerQuestionInterface = answerQuestionInterface;
    }

    /**
     * 收到房间消息后刷新列表
     *
     * @param message
     */
    public void onMessagePush(final BaseMessage message) {
        // Only messages whose type is 5 carry a room message list here; every other type is
        // ignored, and a null or empty batch also returns without touching the list.
        if (message.messageType != 5) {
            return;
        }
        RoomMessage receivedMsg = (RoomMessage) message;
        final List<WDRoomMessage> listRoomMessage = receivedMsg.roomMessageList;
        if (listRoomMessage == null || listRoomMessage.size() <= 0) {
            return;
        }
        mListLiveRoomData.addAll(listRoomMessage);
        if (answerContentAdapter != null) {
            answerContentAdapter.notifyDataSetChanged();
            if (isRefresh) {
                scrollToBottom();
                isRefresh = false;
            } else {
                // Otherwise the view follows new messages only if the user was already at the
                // bottom, so someone reading older items is not pulled away.
                if (isSlideToBottom(mrvAnswerContent)) {
                    scrollToBottom();
                }
            }
        }
    }

    // 滚动到底部
    public void scrollToBottom() {
        if (answerContentAdapter == null || mrvAnswerContent == null || answerContentAdapter.getItemCount() == 0) {
            return;
        }
        // An empty adapter returned early above, because count minus one would be -1.
        mrvAnswerContent.smoothScrollToPosition(answerContentAdapter.getItemCount() - 1);
    }

    public void enterLiveRoomSuccess() {
        // 进入房间后获取之前的留言数据，最多100条
        Jupiter.get().getRoomMessageList(Jupiter.get().getAskId(), 0L, 100, callBack);
    }

    public void onShow() {
        setViewHidden(false);
    }

    public void setViewHidden(boolean isHidden) {
        isAskViewHidden = isHidden;
    }

    public boolean isAskViewHidden() {
        return isAskViewHidden;
    }

    public void refresh() {
        isRefresh = true;
    }

    // 注销软键盘监听
    public void destroyView() {
        MtgKeyboardManager.getInstance().unRegisterKeyBoardListener(mKeyBoardListener);
    }

    @Override
    public void onClick(View v) {
        // Only the send button is registered with this listener in createView, so this id check is
        // the single branch.
        if (v.getId() == R.id.answer_bt_send) {
            sendAskMsg();
        }
    }

    private void sendAskMsg() {
        // Trimmed text; whitespace-only input becomes empty and only triggers the empty-content
        // toast.
        String askContent = answerEditText.getText().toString().trim();
        if (TextUtils.isEmpty(askContent)) {
            MtgUIToastUtils.showShort(mContext, mContext.getResources().getString(R.string.mtgui_meeting_notice_content_null));
            return;
        }

        // Questions go to the same id that enterLiveRoomSuccess reads history from, with the
        // announce type value, no attachment and high priority.
        WDRoomMessage roomMessage = WDRoomMessage.WDRoomMessageBuilder
                .build(Jupiter.get().getAskId(), MsgType.TYPE_ANNOUNCE.getValue(), askContent, "", WDRoomMessage.WDRoomMessagePriority.High);
        Jupiter.get().sendRoomMessage(roomMessage, new ModuleCallBack<RoomSendMessageResponse>() {
            @Override
            public void onModuleCallBackSuccess(RoomSendMessageResponse response) {
                // Success clears the input and hides the keyboard; failure leaves the text so it
                // can be sent again.
                answerEditText.setText("");
                hideSoftMenu();
            }

            @Override
            public void onModuleCallBackFailed(int resultCode, String response) {
                MtgUIToastUtils.showShort(mContext, mContext.getResources().getString(R.string.mtgui_meeting_answer_falied));
            }
        });
    }

    private void hideSoftMenu() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(answerEditText.getWindowToken(), 0);
        }
    }

    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        // True when the visible extent plus the scroll offset reaches the total range. For
        // example, with range 1000 and extent 400, offset 600 gives 1000, at the bottom; offset
        // 550 gives 950, not at the bottom. A null view counts as not at the bottom.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    private ModuleCallBack<GetRoomMessageListResponse> callBack = new ModuleCallBack<GetRoomMessageListResponse>() {
        @Override
        public void onModuleCallBackSuccess(GetRoomMessageListResponse t) {
            Log.d("getRoomMessageList", t.toString());
            List<WDRoomMessage> roomMessageList = t.list;
            if (roomMessageList == null || roomMessageList.size() <= 0) {
                return;
            }
            // 返回的数据顺序与列表显示顺序相反，先反转
            Collections.reverse(roomMessageList);
            // A null or empty history returned above, keeping the current list; otherwise the
            // history replaces everything, including messages pushed in before it arrived, and the
            // view scrolls to the newest item.
            mListLiveRoomData.clear();
            mListLiveRoomData.addAll(roomMessageList);
            if (answerContentAdapter != null) {
                answerContentAdapter.notifyDataSetChanged();
                scrollToBottom();
            }
        }

        @Override
        public void onModuleCallBackFailed(int resultCode, String response) {
            Log.d("getRoomMessageList", "onModuleCallBackFailed:" + response);
        }
    };

    /**
     * These four methods switch between the connection placeholder and the list: success and
     * hideIMLoading show the list, failure and showIMLoading hide it, and failure also shows the
     * connect-failed view.
     */
    public void loginIMSuccess() {
        if (mConnectView != null) {
            mConnectView.hideView();

        }

        if (mrvAnswerContent != null) {
            mrvAnswerContent.setVisibility(View.VISIBLE);
        }
    }

    public void loginIMFailed() {
        if (mConnectView != null) {
            mConnectView.showConnectFaliledView();

        }

        if (mrvAnswerContent != null) {
            mrvAnswerContent.setVisibility(View.GONE);
        }
    }

    public void showIMLoading() {
        if (mConnectView != null) {
            mConnectView.showConnectView();

        }

        if (mrvAnswerContent != null) {
            mrvAnswerContent.setVisibility(View.GONE);
        }
    }

    public void hideIMLoading() {
        if (mConnectView != null) {
            mConnectView.hideView();

        }

        if (mrvAnswerContent != null) {
            mrvAnswerContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Has effect only after createView, since mConnectView is null before that; an earlier call is
     * dropped silently.
     */
    public void setIMConnectFailedListener(MtgUIMeetingConnectView.IMConnectFailedListener imConnectFailedListener) {
        if (mConnectView != null) {
            mConnectView.setIMConnectFailedListener(imConnectFailedListener);

        }
    }
}
