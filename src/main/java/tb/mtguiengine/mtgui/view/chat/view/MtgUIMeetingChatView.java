package tb.mtguiengine.mtgui.view.chat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriro.jupiter.WYIMSDK;
import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.callback.OnSendMsgCallbackListener;
import com.talriro.jupiter.client.WDMessage;
import com.talriro.jupiter.core.MsgType;
import com.talriro.jupiter.response.GetMessageListResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.utils.MtgKeyboardManager;
import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;
import tb.mtguiengine.mtgui.utils.MtgUIToastUtils;
import tb.mtguiengine.mtgui.view.chat.Partner;
import tb.mtguiengine.mtgui.view.chat.PartnerAdapter;
import tb.mtguiengine.mtgui.view.chat.adapter.ChatContentAdapter;
import tb.mtguiengine.mtgui.view.chat.jupiter.manager.Jupiter;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.BaseMessage;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.ChatAttachment;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.ChatMessage;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.GeneralMessage;
import tb.mtguiengine.mtgui.view.chat.utils.ChatNameUtil;

public class MtgUIMeetingChatView implements View.OnClickListener, View.OnTouchListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, PartnerAdapter.PartnerSelectListener {

    private static final String TAG = "MtgUIMeetingChatView";

    private static final int CHAT_TIME_STAMP_WHAT = 1;
    private static final int CHAT_TIME_STAMP_INTERVAL = 60 * 1000;

    private View mChatView;
    private LinearLayout mChatInputLayout;
    private RelativeLayout mChatContent;

    private RecyclerView mrvChatContent;
    private TextView mtvDiaglouePartner;
    private EditText metInputMsg;
    private TextView mtvRefresh;
    private TextView mtvPreUnread;
    private Button mBtnSend;
    private MtgUIMeetingConnectView mConnectView;

    private Context mContext;
    private float mDensity;
    private int mOrientation;

    private ChatContentAdapter mChatContentAdapter = null;
    private PartnerAdapter mPartnerAdapter = null;
    private LinearLayoutManager mLinearLayoutManager;

    private List<ChatMessage> mlistRecvChatData = new ArrayList<>(); // 接收到聊天内容列表
    private int newsCount = 0;//新消息
    private int preUnreadFirstPosition = -1; //第一条未读消息的位置
    private int preUnreadCount = 0; //未读消息数量
    private boolean isChatViewHidden = true;
    private boolean needScrollChatToBottom = false;

    private static final int PAGE_SIZE = 10;
    private int pageNo;

    private Partner mChatPartner; // 当前聊天对象，用于聊天发送信息
    private MtgUIUser mSelfUserInfo;
    private List<MtgUIUser> mlistConfUsers; // 会议用户列表，包括本人
    private List<Partner> mlistPartners = new ArrayList<>(); // 聊天用户列表，不包括本人

    private PopupWindow mppwPartener; // 聊天用户列表

    private MtgKeyboardManager.OnSoftKeyBoardChangeListener mKeyBoardListener; // 键盘监听

    private Handler mHandler;
    private int mReceiverLeftUid;
    private boolean mbRefreshScrollState;
    private boolean mbRefreshUnReadTips;
    private boolean mbShowTimeStamp; // 是否显示时间戳

    private RecyclerView mrvPartner;

    private int mScreenHeight;
    private int mScreenWidth;

    private ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener;

    private ModuleCallBack<GetMessageListResponse> callBack = new ModuleCallBack<GetMessageListResponse>() {
        @Override
        public void onModuleCallBackSuccess(GetMessageListResponse result) {
            Log.d("getGroupMessageList", result.toString());
            List<WDMessage> list = result.list;
            if (list != null && list.size() > 0) {
                Collections.reverse(list);
                List<ChatMessage> chatMessageList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    ChatMessage msg = Jupiter.get().changeToChatMessage(list.get(i), Jupiter.get().getChatId());
                    chatMessageList.add(msg);
                }

                mlistRecvChatData.clear();
                mlistRecvChatData.addAll(chatMessageList);
                if (mChatContentAdapter != null) {
                    mChatContentAdapter.notifyDataSetChanged();
                    scrollToBottom();
                }
            }
        }

        @Override
        public void onModuleCallBackFailed(int errCode, String errDes) {
            Log.d("getGroupMessageList", "onModuleCallBackFailed:" + errDes);
        }
    };

    public void setChatViewHidden(boolean chatViewHidden) {
        if (isChatViewHidden && !chatViewHidden) {
            if (needScrollChatToBottom) {
                needScrollChatToBottom = false;
                mbRefreshUnReadTips = true;
                scrollToBottom();
            }
        }
        isChatViewHidden = chatViewHidden;
    }

    public boolean isChatViewHidden() {
        return isChatViewHidden;
    }


    public MtgUIMeetingChatView(Context context) {
        mContext = context;
        mKeyBoardListener = new MtgKeyboardManager.OnSoftKeyBoardChangeListener() {

            @Override
            public void keyBoardShow() {
                if (mChatInputLayout == null) {
                    return;
                }

                LinearLayout.LayoutParams layoutParamsModify;
                layoutParamsModify = (LinearLayout.LayoutParams) mChatInputLayout.getLayoutParams();
                layoutParamsModify.setMargins(0, 0, 0, MtgKeyboardManager.getInstance().getKeyboardHeight());
                mChatInputLayout.setLayoutParams(layoutParamsModify);
            }

            @Override
            public void keyBoardHide() {
                if (mChatInputLayout == null) {
                    return;
                }

                LinearLayout.LayoutParams layoutParamsModify;
                layoutParamsModify = (LinearLayout.LayoutParams) mChatInputLayout.getLayoutParams();
                layoutParamsModify.setMargins(0, 0, 0, 0);
                mChatInputLayout.setLayoutParams(layoutParamsModify);
            }
        };

        MtgKeyboardManager.getInstance().registerKeyBoardListener(mKeyBoardListener);
    }

    private void init() {
        mDensity = mContext.getResources().getDisplayMetrics().density;
        mScreenWidth = MtgUIScreenUtils.getScreenWidth();
        mScreenHeight = MtgUIScreenUtils.getScreenHeight();

        mChatPartner = new Partner();
        mChatPartner.setUid(0);
        mChatPartner.setUserDisplayName(mContext.getString(R.string.mtgui_meeting_chat_contact_all));
        mReceiverLeftUid = 0;

        // 显示IM连接中状态
        mConnectView.showConnectView();
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == CHAT_TIME_STAMP_WHAT) {
                    mbShowTimeStamp = true;
                }
                return false;
            }
        });
    }

    public View createView(Context context) {
        mContext = context;
        mChatView = LayoutInflater.from(context).inflate(R.layout.view_meeting_chat, null);
        mChatInputLayout = (LinearLayout) mChatView.findViewById(R.id.ll_input_layout);
        mChatContent = (RelativeLayout) mChatView.findViewById(R.id.chat_rl_recyclerview_content);
        mrvChatContent = (RecyclerView) mChatView.findViewById(R.id.chat_rv_chat_content);
        mtvDiaglouePartner = (TextView) mChatView.findViewById(R.id.chat_tv_dialogue_partner);
        metInputMsg = (EditText) mChatView.findViewById(R.id.chat_et_input_msg);
        metInputMsg.setHorizontallyScrolling(false);
        mtvRefresh = (TextView) mChatView.findViewById(R.id.chat_tv_msg_new);
        mtvPreUnread = (TextView) mChatView.findViewById(R.id.chat_tv_msg_pre_unread);
        mBtnSend = (Button) mChatView.findViewById(R.id.chat_bt_send);
        mConnectView = (MtgUIMeetingConnectView) mChatView.findViewById(R.id.chat_connect_view);
        mLayoutChangeListener = new LayoutChangeListener();

        init();
        initHandler();
        initChatContentList();
        initListener();

        return mChatView;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initChatContentList() {
        mChatContentAdapter = new ChatContentAdapter(mContext, mlistRecvChatData);

        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mrvChatContent.setLayoutManager(mLinearLayoutManager);
        mrvChatContent.addOnScrollListener(new ChatRcvScrollListener());
        mrvChatContent.setAdapter(mChatContentAdapter);
        mrvChatContent.setOnTouchListener(this);
    }

    private void initListener() {
        mtvDiaglouePartner.setOnClickListener(this);
        mtvRefresh.setOnClickListener(this);
        mtvPreUnread.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);

        metInputMsg.setOnFocusChangeListener(this);
        metInputMsg.setOnEditorActionListener(this);

        mChatView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutChangeListener);
    }

    public void scrollToBottom() {
        if (mChatContentAdapter == null || mChatContentAdapter.getItemCount() == 0) {
            return;
        }

        mrvChatContent.smoothScrollToPosition(mChatContentAdapter.getItemCount() - 1);
        mbRefreshScrollState = true;
        newsCount = 0;
    }

    public void scrollToUnPreUnread() {
        if (preUnreadFirstPosition == -1 || mChatContentAdapter.getItemCount() == 0) {
            return;
        }

        mrvChatContent.smoothScrollToPosition(preUnreadFirstPosition);
        hidePreUnreadView();
    }

    private void hideRefreshView() {
        newsCount = 0;
        mtvRefresh.setVisibility(View.GONE);
    }

    private void hidePreUnreadView() {
        preUnreadCount = 0;
        preUnreadFirstPosition = -1;
        mtvPreUnread.setVisibility(View.GONE);
    }

    private void initPartnerData() {
        mlistPartners.clear();
        if (this.mlistConfUsers == null) {
            return;
        }

        for (int i = 0; i < this.mlistConfUsers.size(); i++) {
            if (this.mlistConfUsers.get(i).getUid() != this.mSelfUserInfo.getUid() && this.mlistConfUsers.get(i).getUid() != 0) {
                Partner partner = new Partner();
                partner.setUid(this.mlistConfUsers.get(i).getUid());
                partner.setUserDisplayName(this.mlistConfUsers.get(i).getDisplayName());
                mlistPartners.add(partner);
            }
        }

        Partner partner = new Partner();
        partner.setUid(0);
        partner.setUserDisplayName(mContext.getString(R.string.mtgui_meeting_chat_contact_all));
        mlistPartners.add(partner);
        Collections.reverse(mlistPartners);
        if (mPartnerAdapter != null) {
            mPartnerAdapter.notifyDataSetChanged();
        }
    }

    private Partner getPartnerByUid(int id) {
        if (mlistPartners == null) {
            return null;
        }

        for (int i = 0; i < mlistPartners.size(); i++) {
            if (id == mlistPartners.get(i).getUid()) {
                return mlistPartners.get(i);
            }
        }
        return null;
    }

    // 发送消息
    private void sendChatMsg() {
        final String content = metInputMsg.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            MtgUIToastUtils.showShort(mContext, mContext.getString(R.string.mtgui_meeting_chat_content_null));
            return;
        }

        if (getPartnerByUid(mChatPartner.getUid()) == null && mChatPartner.getUid() != 0) {
            MtgUIToastUtils.showShort(mContext, mContext.getString(R.string.mtgui_meeting_chat_send_fail));
            mChatPartner.setUid(0);
            mChatPartner.setUserDisplayName(mContext.getString(R.string.mtgui_meeting_chat_contact_all));
            mtvDiaglouePartner.setText(mContext.getString(R.string.mtgui_meeting_chat_contact_all));
        } else {
            String attachmentJson = "";
            if (mChatPartner.getUid() != 0) {
                ChatAttachment attachment = new ChatAttachment();
                attachment.priviteId = mChatPartner.getUid();
                attachment.priviteName = mChatPartner.getUserName();
                attachment.type = "privite";
                attachmentJson = attachment.getJsonString();
            }

            Jupiter.get().sendGroupMessage(Jupiter.get().getChatId(), MsgType.TYPE_TXT, content, null, 0, false, attachmentJson, new OnSendMsgCallbackListener() {
                @Override
                public void onSendSuccess(WDMessage message) {
                    message.setSid(WYIMSDK.getWDManager().getCurrentUserId());
                    ChatMessage msg = Jupiter.get().changeToChatMessage(message, Jupiter.get().getChatId());
                    addMessageToList(msg);
                    scrollToBottom();
                }

                @Override
                public void onSendFailed(WDMessage message, int errCode, String errDes) {
                    MtgUIToastUtils.showShort(mContext, mContext.getResources().getString(R.string.mtgui_meeting_send_chat_falied));
                }

                @Override
                public void onMessageCreated(WDMessage message) {

                }

                @Override
                public void onSendStatusUpdate(int status, int progress) {

                }
            });
        }

        metInputMsg.setText("");
        hideSoftMenu();
    }

    private void addMessageToList(ChatMessage message) {
        if (mlistRecvChatData.size() >= 1000) {
            mlistRecvChatData.remove(0);
        }

        mlistRecvChatData.add(message);
        if (mChatContentAdapter != null) {
            mChatContentAdapter.notifyDataSetChanged();
        }
    }

    public void onMessagePush(BaseMessage baseMessage, boolean preUnread) {
        Log.d(TAG, "------ onMessagePush " + baseMessage.messageType);

        if (baseMessage.messageType != 1) {
            return;
        }
        GeneralMessage generalMessage = (GeneralMessage) baseMessage;
        if (generalMessage.wdMessage.getGid() != Jupiter.get().getChatId().longValue()) {
            return;
        }

        String attachment = generalMessage.wdMessage.getAttachment();
        if (!TextUtils.isEmpty(attachment)) {
            try {
                ChatAttachment privateAttachment = new ChatAttachment().parserByJson(new JSONObject(attachment));
                if (!Jupiter.get().getVideoUid().equals(privateAttachment.priviteId + "")) {
                    // 不是发给自己的私聊消息不显示。
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }

        ++newsCount;
        ChatMessage chatMessage = Jupiter.get().changeToChatMessage(generalMessage.wdMessage, Jupiter.get().getChatId());

        addMessageToList(chatMessage);

        if (mChatContentAdapter == null) {
            if (preUnread) {
                ++preUnreadCount;
                preUnreadFirstPosition = mlistRecvChatData.size() - preUnreadCount;
            }
            return;
        }

        mbShowTimeStamp = false;
        mHandler.removeMessages(CHAT_TIME_STAMP_WHAT);
        mHandler.sendEmptyMessageDelayed(CHAT_TIME_STAMP_WHAT, CHAT_TIME_STAMP_INTERVAL);

        _updateNewMessageNotice(preUnread);
    }

    private boolean isReceiveUserInValid() {
        return mReceiverLeftUid != 0 && mReceiverLeftUid == mChatPartner.getUid();
    }

    private void showPartnerPopwnd() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mtgui_chat_popwnd_partner_list, null);
        if (mppwPartener == null) {
            mppwPartener = new android.widget.PopupWindow(view, mChatView.getWidth(), mChatView.getHeight(), true);
        }

        if (mPartnerAdapter == null) {
            mPartnerAdapter = new PartnerAdapter(mContext);
        }
        mPartnerAdapter.setPartnerSelectListener(this);
        mPartnerAdapter.setData(mlistPartners);
        initPartnerData();
        mrvPartner = (RecyclerView) view.findViewById(R.id.ppw_rv_partner_list);
        mrvPartner.setLayoutManager(new LinearLayoutManager(mContext));
        mrvPartner.setAdapter(mPartnerAdapter);

        mppwPartener.setClippingEnabled(false);
        mppwPartener.setTouchable(true);
        mppwPartener.setOutsideTouchable(true);
        mppwPartener.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        int offsetX = 0;
        int offsetY = 0;
        int popHeight = 0;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            offsetX = mScreenWidth - mChatView.getWidth();
            offsetY = 0;
            popHeight = mScreenHeight - (int) (mtvDiaglouePartner.getHeight() * 1.5f);
        } else {
            offsetX = 0;
            offsetY = (int) (mtvDiaglouePartner.getHeight() * 3f);
            popHeight = mScreenHeight - (int) (mtvDiaglouePartner.getHeight() * 5f);
        }
        mppwPartener.setHeight(popHeight);
        mppwPartener.showAtLocation(mtvDiaglouePartner, Gravity.TOP | Gravity.LEFT, offsetX, offsetY);
    }

    public void setPartnerPopHeight() {
        int heightItme = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, mContext.getResources().getDisplayMetrics());
        int wantedItemCount = mlistPartners.size() >= 5 ? 5 : mlistPartners.size();
        int height = heightItme * wantedItemCount;
        if (mppwPartener != null) {
            mppwPartener.setHeight(height);
        }
    }

    // 隐藏键盘
    private void hideSoftMenu() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(metInputMsg.getWindowToken(), 0);
        }
    }

    class ChatRcvScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !mrvChatContent.canScrollVertically(1)) {
                if (mbRefreshUnReadTips) {
                    mbRefreshUnReadTips = false;
                    _updateTvPreUnread(true);
                }
                mbRefreshScrollState = false;
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE && !mbRefreshScrollState) {
                _updateTvPreUnread(false);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (mbRefreshScrollState && dy < 0) {
                mbRefreshScrollState = false;
            }

            if (mLinearLayoutManager.findLastVisibleItemPosition() == mChatContentAdapter.getItemCount() - 1
                    && mtvRefresh.getVisibility() == View.VISIBLE) {
                hideRefreshView();
            }

            if (!mbRefreshScrollState && dy > 0) {
                _updateTvPreUnread(false);
            }
        }
    }

    private void _updateNewMessageNotice(boolean preUnread) {
        if (preUnread) {
            ++preUnreadCount;
            preUnreadFirstPosition = mChatContentAdapter.getItemCount() - preUnreadCount;
        } else if (!mbRefreshScrollState && mLinearLayoutManager.findLastVisibleItemPosition() < (mChatContentAdapter.getItemCount() - 2)) {
            mtvRefresh.setVisibility(View.VISIBLE);
            mtvRefresh.setText(R.string.mtgui_chat_new_message);
        } else if (isChatViewHidden) {
            ++preUnreadCount;
            preUnreadFirstPosition = mChatContentAdapter.getItemCount() - preUnreadCount;
            needScrollChatToBottom = true;
        } else {
            scrollToBottom();
        }
    }

    public void onChatUserJoin() {
        initPartnerData();
    }

    public void onChatUserLeft() {
        initPartnerData();
    }

    public void onModifyDisplayName(int uid, String oldName, String newName) {
        _updatePartnerDisplayName(uid, newName);
        if (mChatContentAdapter != null) {
            mChatContentAdapter.notifyDataSetChanged();
        }
    }

    private void _updatePartnerDisplayName(int uid, String displayName) {
        int size = mlistPartners.size();
        for (int i = 0; i < size; ++i) {
            Partner partner = mlistPartners.get(i);
            if (partner.getUid() == uid) {
                partner.setUserDisplayName(displayName);
            }
        }

        if (mChatPartner != null && mChatPartner.getUid() == uid) {
            mChatPartner.setUserDisplayName(displayName);
            mtvDiaglouePartner.setText(mChatPartner.getUserName());
        }

        if (mPartnerAdapter != null) {
            mPartnerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && mrvChatContent.canScrollVertically(1)) {
            scrollToBottom();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {// 按回车键或者点击发送按钮
            sendChatMsg();
            return true;
        }
        return false;
    }

    public void onReceiveChatData(int chatMsgType, String chatMsgID, int senderUid, String senderDisplayName, String sendMsg, long msgId, boolean isMeetingEnd) {
    }

    @Override
    public void onPartnerSelect(Partner partner) {
        mReceiverLeftUid = 0;
        mChatPartner = partner;
        mtvDiaglouePartner.setText(ChatNameUtil.getEllipsizeName(partner.getUserName()));
        mppwPartener.dismiss();
    }

    public void setSelfUserInfo(MtgUIUser selfUserInfo) {
        mSelfUserInfo = selfUserInfo;
    }

    public void setUsersList(List<MtgUIUser> listUsers) {
        mlistConfUsers = listUsers;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.chat_tv_dialogue_partner) {
            // 如果键盘弹起没有收回去
            if (isSHowKeyboard(mContext, metInputMsg)) {
                return;
            }
            showPartnerPopwnd();
        } else if (view.getId() == R.id.chat_tv_msg_new) {
            scrollToBottom();
            hideRefreshView();
        } else if (view.getId() == R.id.chat_bt_send) {
            sendChatMsg();
        } else if (view.getId() == R.id.chat_tv_msg_pre_unread) {
            scrollToUnPreUnread();
        }
    }

    protected void onDismiss() {
        hideSoftMenu();
    }

    public void onShow() {
        needScrollChatToBottom = true;
        setChatViewHidden(false);
    }

    public boolean isSHowKeyboard(Context context, View editText) {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.hideSoftInputFromWindow(editText.getWindowToken(), 0)) {
            imm.showSoftInput(editText, 0);
            //软键盘已弹出
            return true;
        } else {
            //软键盘未弹出
            return false;
        }
    }

    private void _updateTvPreUnread(boolean reverse) {
        int firstVisiableItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        Log.d("chat", "preUnreadLastPosition = " + preUnreadFirstPosition + ", firstVisible = " + firstVisiableItemPosition);
        if (preUnreadFirstPosition == -1 || preUnreadFirstPosition >= firstVisiableItemPosition) {
            hidePreUnreadView();
            return;
        }

        mtvPreUnread.setVisibility(View.VISIBLE);
        if (reverse) {
            firstVisiableItemPosition = firstVisiableItemPosition - preUnreadFirstPosition;
            String preUnreadNews;
            if (firstVisiableItemPosition > 99) {
                preUnreadNews = "99+";
            } else {
                preUnreadNews = firstVisiableItemPosition + "";
            }
            preUnreadNews += mContext.getResources().getString(R.string.mtgui_chat_new_messages);
            mtvPreUnread.setText(preUnreadNews);
        }
    }

    class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            mChatView.getWindowVisibleDisplayFrame(r);
            ((WindowManager) mContext.getSystemService
                    (Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
            mrvChatContent.canScrollVertically(1);
        }
    }

    public void destroyView() {
        MtgKeyboardManager.getInstance().unRegisterKeyBoardListener(mKeyBoardListener);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftMenu();
            metInputMsg.clearFocus();
        }
        return false;
    }

    // 刷新聊天信息
    public void refreshChatMsg() {
        if (mChatContentAdapter == null) {
            return;
        }

        mChatContentAdapter.notifyDataSetChanged();
    }


    /**
     * IM登录成功
     */
    public void loginIMSuccess() {
        if (mConnectView != null) {
            mConnectView.hideView();
        }

        if (mChatContent != null) {
            mChatContent.setVisibility(View.VISIBLE);
        }
    }

    public void loginIMFailed() {
        // IM连接状态展示失败状态
        if (mConnectView != null) {
            mConnectView.showConnectFaliledView();
        }
        if (mChatContent != null) {
            mChatContent.setVisibility(View.GONE);
        }
    }

    public void showIMLoading() {
        if (mConnectView != null) {
            mConnectView.showConnectView();
        }
        if (mChatContent != null) {
            mChatContent.setVisibility(View.GONE);
        }
    }

    public void hideIMLoading() {
        if (mConnectView != null) {
            mConnectView.hideView();
        }
        if (mChatContent != null) {
            mChatContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 用来接收IM连接失败后的点击事件。
     */
    public void setIMConnectFailedListener(MtgUIMeetingConnectView.IMConnectFailedListener listener) {
        if (mConnectView != null) {
            mConnectView.setIMConnectFailedListener(listener);
        }
    }

    /**
     * IM权限状态
     */
    public void onChatPermission(int permissionType) {
        // 聊天禁言
        if (permissionType == 0) {
            metInputMsg.setCursorVisible(false);
            metInputMsg.setText(mContext.getResources().getString(R.string.mtgui_meeting_chat_all_forbidden));
            metInputMsg.setFocusableInTouchMode(false);
            metInputMsg.setFocusable(false);
            metInputMsg.setTextColor(mContext.getResources().getColor(R.color.gray_chat));
            mBtnSend.setClickable(false);
        } else if (permissionType == 3) {
            // 关闭禁言
            metInputMsg.setCursorVisible(true);
            metInputMsg.setText("");
            metInputMsg.setFocusableInTouchMode(true);
            metInputMsg.setFocusable(true);
            metInputMsg.setTextColor(mContext.getResources().getColor(R.color.white));
            mBtnSend.setClickable(true);
        }
    }

    public void setOrientation(int orientation) {
        if (mOrientation == orientation) {
            return;
        }

        mOrientation = orientation;
        mScreenWidth = MtgUIScreenUtils.getScreenWidth();
        mScreenHeight = MtgUIScreenUtils.getScreenHeight();
        if (mppwPartener != null && mppwPartener.isShowing()) {
            mppwPartener.dismiss();
            showPartnerPopwnd();
        }
    }

    public void enterChatRoomSuccess() {
        Jupiter.get().getGroupMessageList(1, 100, Jupiter.get().getChatId(), callBack);
    }
}
